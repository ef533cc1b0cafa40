/*
 * Holds the room message list view and compares messages by content, so the history callbacks can
 * avoid showing the last message twice.
 */
package com.welnotix.android.fragment.live

import android.text.TextUtils
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.widget.live.chat.RoomMessageListView

@Instrumented
class MessageImManager {

    interface OnTabClickListener

    var messageListView: RoomMessageListView ?= null
        private set

    /**
     * The list must not be empty, since the last index would be -1. Only content is compared.
     */
    internal fun isSameAsLastMessage(messageList: List<Message.ReceiveModel>, messageReceive: Message.ReceiveModel): Boolean {
        return TextUtils.equals(messageList[messageList.size - 1].content, messageReceive.content)
    }

}
