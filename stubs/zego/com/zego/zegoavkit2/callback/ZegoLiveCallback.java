// Stand-in for ZEGO's older ZegoLiveCallback: events of the older API.
package com.zego.zegoavkit2.callback;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.util.HashMap;

public interface ZegoLiveCallback {
    default void onLoginChannel(String liveChannel, int retCode) {
    }

    default void onPublishSucc(String streamID, String liveChannel, HashMap<String, Object> info) {
    }

    default void onPublishStop(int retCode, String streamID, String liveChannel) {
    }

    default void onMixStreamConfigUpdate(int errorCode, String mixStreamID, HashMap<String, Object> info) {
    }

    default void onPlaySucc(String streamID, String liveChannel) {
    }

    default void onPlayStop(int retCode, String streamID, String liveChannel) {
    }

    default void onPlayQualityUpdate(String streamID, ZegoAVKitCommon.StreamQuality quality) {
    }

    default void onPublishQualityUpdate(String streamID, ZegoAVKitCommon.StreamQuality quality) {
    }

    default void onVideoSizeChanged(String streamID, int width, int height) {
    }

    default AuxData onAuxCallback(int dataLen) {
        return null;
    }

    default void onTakeLocalViewSnapshot(Bitmap bitmap) {
    }

    default void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex index) {
    }

    default void onCaptureVideoSize(int width, int height) {
    }
}
