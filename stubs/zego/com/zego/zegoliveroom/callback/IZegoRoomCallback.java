// Stand-in for ZEGO's IZegoRoomCallback: room events (both the older and the newer forms that
// callers implement).
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/**
 * Empty default bodies here, so both onKickOut forms can be skipped; ZEGO's interface declares its
 * methods abstract.
 */
public interface IZegoRoomCallback {
    default void onKickOut(int reason, String roomID) {
    }

    default void onKickOut(int reason, String roomID, String customReason) {
    }

    default void onDisconnect(int errorCode, String roomID) {
    }

    default void onReconnect(int errorCode, String roomID) {
    }

    default void onTempBroken(int errorCode, String roomID) {
    }

    default void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID) {
    }

    default void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID) {
    }

    default void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
    }

    default void onRoomInfoUpdated(ZegoRoomInfo info, String roomID) {
    }

    default void onNetworkQuality(String userID, int txQuality, int rxQuality) {
    }

    default void onTokenWillExpired(String roomID, int remainTimeInSecond) {
    }

    default void onFatalError(int errorCode) {
    }
}
