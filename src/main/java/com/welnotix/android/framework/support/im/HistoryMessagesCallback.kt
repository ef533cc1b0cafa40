/*
 * Converts Rong history messages into LocalMessageResult rows for an OnAppDataProvider, keeping
 * their order and count. Direction is recorded in two ways: sendStatus by comparing the parsed
 * sender id with the logged-in user, and targetId rewritten to the user's own id for received
 * messages.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.result.LocalMessageResult
import com.welnotix.android.storage.abatis.OnAppDataProvider
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.UserUtils

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

import java.util.ArrayList

/**
 * [RongIMClient.getHistoryMessages] 的回调。
 *
 * 成功时将融云历史消息列表转换为 [LocalMessageResult]（文本消息带上内容），
 * 根据发送者是否为当前用户判断 sendStatus，通过 [OnAppDataProvider.onGetMessageDataSuc]
 * 回传；列表为空或出错时调用 [OnAppDataProvider.onGetConversationListFailed]。
 */
internal class HistoryMessagesCallback(
    private val dataProvider: OnAppDataProvider,
) : RongIMClient.ResultCallback<List<Message>>() {

    override fun onSuccess(messages: List<Message>?) {
        // Null input, and anything else checkNull rejects, is reported through the
        // conversation-list failure method, not a message-specific one.
        if (CheckUtils.checkNull(messages)) {
            dataProvider.onGetConversationListFailed()
            return
        }
        val topMessageList = ArrayList<LocalMessageResult>()
        for (item in messages!!) {
            val localMessageResult = LocalMessageResult().apply {
                this.timeStamp = item.sentTime
                // type and tag are fixed values for every row.
                this.type = -1
                if (item.content is TextMessage) {
                    this.message = (item.content as TextMessage).content
                }
                // sendStatus 1 marks messages sent by the current user, and 0 marks all others.
                if (ImHelper.getUserId(item.senderUserId) == UserUtils.userId) {
                    this.sendStatus = 1
                } else {
                    this.sendStatus = 0
                }
                var targetId = item.targetId
                // For a received message seen by user 456 with targetId "123", targetId becomes
                // "456".
                if (item.messageDirection == Message.MessageDirection.RECEIVE) {
                    targetId = UserUtils.userId.toString()
                }
                this.tag = 1
                // The row is added before uid, fid and the ids are set; the list holds the same
                // object, so it still sees those values.
                topMessageList.add(this)
                this.uid = UserUtils.userId
                this.fid = ImHelper.getUserId(item.senderUserId).toLong()
                this.senderUserId = item.senderUserId
                this.targetId = targetId
            }
        }
        // Unlike the conversation callback, no row is filtered out here.
        dataProvider.onGetMessageDataSuc(topMessageList)
    }

    override fun onError(e: RongIMClient.ErrorCode) {
        dataProvider.onGetConversationListFailed()
    }
}
