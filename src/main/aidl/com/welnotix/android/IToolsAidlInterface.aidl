// The tools process's side: gift playing and downloading, heartbeats, the test-server switch.
package com.welnotix.android;

interface IToolsAidlInterface {
    void playGift(String url);
    void startHeartbeat();
    void stopHeartbeat();
    void startDownLoadGift();
    void setConnectToTestServer(int connectServerType);
    void stopDownLoadGift();
    void startPKRoomHeartbeat(long roomId);
    void showToPkRoomDialog(long roomId);
    void startRoomHeartbeat(long roomId);
    void stopRoomHeartbeat();
    void exit();
}
