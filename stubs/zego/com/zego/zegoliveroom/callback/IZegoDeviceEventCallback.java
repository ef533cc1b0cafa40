// Stand-in for ZEGO's IZegoDeviceEventCallback: camera and microphone errors.
package com.zego.zegoliveroom.callback;

public interface IZegoDeviceEventCallback {
    void onDeviceError(String deviceName, int errorCode);
}
