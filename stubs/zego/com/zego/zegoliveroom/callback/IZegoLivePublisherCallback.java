// Stand-in for ZEGO's IZegoLivePublisherCallback: publishing-side events.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

import java.util.HashMap;

/**
 * Empty default bodies here, and onAuxCallback gives null; ZEGO's interface declares every method
 * abstract, forcing overrides.
 */
public interface IZegoLivePublisherCallback {
    default void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> streamInfo) {
    }

    default void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
    }

    default void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
    }

    default void onPublishQualityUpdate(String streamID, ZegoStreamQuality quality) {
    }

    default AuxData onAuxCallback(int dataLen) {
        return null;
    }

    default void onCaptureVideoSizeChangedTo(int width, int height) {
    }

    default void onCaptureVideoFirstFrame() {
    }

    default void onCaptureAudioFirstFrame() {
    }

    default void onMixStreamConfigUpdate(int errorCode, String mixStreamID, HashMap<String, Object> info) {
    }
}
