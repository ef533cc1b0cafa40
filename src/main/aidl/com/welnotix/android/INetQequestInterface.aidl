// A room heartbeat run by another process.
package com.welnotix.android;

interface INetQequestInterface {
    void create();
    void startHeatBeat(String roomId, String token);
    void stopHeatBeat();
}
