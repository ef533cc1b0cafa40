/*
 * Passes the result of a history-message query straight to the manager's message list view, tagged
 * with the user id read from the shared archive reference when the result arrives.
 */
package com.welnotix.android.fragment.live

import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.support.im.MessageCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import kotlin.jvm.internal.Ref

class RoomChangeCallback(
    private val userArchiveRef: Ref.ObjectRef<UserArchiveResult>,
    private val manager: MessageImManager
) : MessageCallback {

    override fun onSuccess(data: List<Message.ReceiveModel>) {
        val privateMessageList = data.toMutableList()
        LogUtils.i(
            "ImHelper",
            "查询历史消息 $privateMessageList userId = " + userArchiveRef.element.data.id.toString() + "  messageId = \$-1"
        )
        // No pending message is added here, and nothing happens while the list view is null.
        manager.messageListView?.loadHistoryMessages(
            privateMessageList as ArrayList<Message.ReceiveModel>,
            userArchiveRef.element.data.id.toString()
        )
    }
}
