// Stand-in for ZEGO's IZegoLogInfoCallback: log upload results.
package com.zego.zegoliveroom.callback;

public interface IZegoLogInfoCallback {
    void onLogUploadResult(int errorCode);

    void onLogWillOverwrite();
}
