// Stand-in for ZEGO's older ZegoAVKit engine: no engine is present, so calls are accepted and
// answer "not available".
package com.zego.zegoavkit2;

import android.view.View;

import com.zego.zegoavkit2.callback.ZegoLiveCallback;

public class ZegoAVKit {
    public static boolean requireHardwareEncoder(boolean require) {
        return false;
    }

    public static boolean requireHardwareDecoder(boolean require) {
        return false;
    }

    public void setTestEnv(boolean test) {
    }

    /**
     * The callback is dropped, so no live event ever reaches it, unlike ZEGO's kit, which reports
     * login, publish and play results through the callback set here.
     */
    public void setZegoLiveCallback(ZegoLiveCallback callback) {
    }

    public boolean loginChannel(Object user, String channel) {
        return false;
    }

    public boolean logoutChannel() {
        return true;
    }

    public boolean startPublish(String title, String streamID) {
        return false;
    }

    public boolean stopPublish() {
        return true;
    }

    public boolean startPlayStream(String streamID, ZegoAVKitCommon.ZegoRemoteViewIndex index) {
        return false;
    }

    public boolean stopPlayStream(String streamID) {
        return true;
    }

    public boolean setLocalView(View view) {
        return false;
    }

    public boolean setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode mode) {
        return false;
    }

    public boolean setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex index, View view) {
        return false;
    }

    public boolean setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex index, ZegoAVKitCommon.ZegoVideoViewMode mode) {
        return false;
    }

    public boolean startPreview() {
        return false;
    }

    public boolean stopPreview() {
        return true;
    }

    public boolean setFrontCam(boolean front) {
        return false;
    }

    public boolean enableCaptureMirror(boolean enable) {
        return false;
    }

    public boolean enablePreviewMirror(boolean enable) {
        return false;
    }

    public boolean enableBeautifying(int feature) {
        return false;
    }

    public boolean enableMic(boolean enable) {
        return false;
    }

    public boolean enableSpeaker(boolean enable) {
        return false;
    }

    public boolean enableTorch(boolean enable) {
        return false;
    }

    public void enableAux(boolean enable) {
    }

    public boolean setPlayVolume(int volume) {
        return false;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        return false;
    }

    public boolean setDisplayRotation(ZegoAVKitCommon.ZegoCameraCaptureRotation rotation) {
        return false;
    }
}
