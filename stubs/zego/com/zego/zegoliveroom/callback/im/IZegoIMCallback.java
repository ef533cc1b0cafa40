// Stand-in for ZEGO's IZegoIMCallback: room users and messages.
package com.zego.zegoliveroom.callback.im;

import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoConversationMessage;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoUserState;

/**
 * Empty default bodies here; ZEGO's interface declares every method abstract.
 */
public interface IZegoIMCallback {
    default void onUserUpdate(ZegoUserState[] userList, int updateType) {
    }

    default void onRecvRoomMessage(String roomID, ZegoRoomMessage[] messages) {
    }

    default void onRecvConversationMessage(String roomID, String conversationID, ZegoConversationMessage message) {
    }

    default void onUpdateOnlineCount(String roomID, int onlineCount) {
    }

    default void onRecvBigRoomMessage(String roomID, ZegoBigRoomMessage[] messages) {
    }
}
