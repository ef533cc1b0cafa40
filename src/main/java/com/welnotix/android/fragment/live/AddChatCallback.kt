/*
 * Receives the result of a history-message query, adds the pending message at the end unless it is
 * already the last entry, and passes the list to the manager's message list view under the user id
 * held in the shared reference.
 */
package com.welnotix.android.fragment.live

import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.UserArchiveResult
import com.welnotix.android.support.im.MessageCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import kotlin.jvm.internal.Ref

class AddChatCallback(
    private val userArchive: UserArchiveResult,
    private val pendingMessage: Message.ReceiveModel?,
    private val manager: MessageImManager,
    private val userIdRef: Ref.ObjectRef<String>
) : MessageCallback {

    override fun onSuccess(data: List<Message.ReceiveModel>) {
        val privateMessageList = data.toMutableList()
        LogUtils.i(
            "ImHelper",
            "查询历史消息 $privateMessageList userId = " + userArchive.data.id.toString() + " messageId = " + -1 + ""
        )
        val lastMessage: Message.ReceiveModel? = pendingMessage

        if (lastMessage != null) {
            // An empty list skips the content check, which reads the last element. Otherwise the
            // pending message is added only when its content differs from the last history entry,
            // so it is not shown twice.
            if (privateMessageList.size == 0 || !manager.isSameAsLastMessage(privateMessageList, lastMessage)) {
                privateMessageList.add(lastMessage)
            }
        }
        manager.messageListView?.loadHistoryMessages(
            privateMessageList as ArrayList<Message.ReceiveModel>,
            userIdRef.element
        )
    }
}
