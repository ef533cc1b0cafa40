// Stand-in for ZEGO's IZegoLivePlayerCallback: playing-side events.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamQuality;

/**
 * Empty default bodies here; ZEGO's interface declares every method abstract.
 */
public interface IZegoLivePlayerCallback {
    default void onPlayStateUpdate(int stateCode, String streamID) {
    }

    default void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
    }

    default void onPlayQualityUpdate(String streamID, ZegoStreamQuality quality) {
    }

    default void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
    }

    default void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {
    }

    default void onVideoSizeChangedTo(String streamID, int width, int height) {
    }
}
