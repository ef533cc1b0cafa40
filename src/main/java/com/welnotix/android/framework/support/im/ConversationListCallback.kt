/*
 * Turns the Rong SDK's conversations into the app's own Conversation objects and gives them to an
 * OnAppDataProvider. Each Rong conversation maps to at most one business object, built from its
 * send time, unread count, latest text and the id that ImHelper.getUserId parses from its target.
 * The provider gets exactly one callback per call.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.storage.abatis.OnAppDataProvider
import com.welnotix.android.utils.CheckUtils
import com.welnotix.android.utils.UserUtils

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage

import java.util.ArrayList

/**
 * [RongIMClient.getConversationList] 的回调。
 *
 * 成功时将融云会话列表转换为业务会话（仅保留 fid/cid 大于 0 的会话，文本消息带上内容），
 * 通过 [OnAppDataProvider.onGetConversationListSuccess] 回传；列表为空或出错时
 * 调用 [OnAppDataProvider.onGetConversationListFailed]。
 */
internal class ConversationListCallback(
    private val dataProvider: OnAppDataProvider,
) : RongIMClient.ResultCallback<List<Conversation>>() {

    override fun onSuccess(conversationList: List<Conversation>?) {
        // This check guards the !! below, so a null list never reaches the loop.
        if (CheckUtils.checkNull(conversationList)) {
            dataProvider.onGetConversationListFailed()
            return
        }
        val resultConversationList = ArrayList<com.welnotix.android.cloudapi.data.Conversation>()
        for (item in conversationList!!) {
            // The other side's id (the conversation's target) fills both fid and cid.
            val userId = ImHelper.getUserId(item.targetId)
            val conversation = com.welnotix.android.cloudapi.data.Conversation().apply {
                this.timeStamp = item.sentTime
                this.unReadCount = item.unreadMessageCount
                // type and tag are fixed values for every converted conversation.
                this.type = 10
                this.tag = 1
                // A latest message that is not text leaves message unset.
                if (item.latestMessage is TextMessage) {
                    this.message = (item.latestMessage as TextMessage).content
                }
                this.uid = UserUtils.userId
                this.fid = userId.toLong()
                this.cid = userId.toLong()
            }
            // fid and cid come from the same userId, so this acts as one positivity check: a
            // userId of 0 drops the conversation.
            if (conversation.cid > 0 && conversation.fid > 0) {
                resultConversationList.add(conversation)
            }
        }
        // Success is reported even when every conversation was filtered out, in which case the
        // list is empty.
        dataProvider.onGetConversationListSuccess(resultConversationList)
    }

    /**
     * Every error code is handled the same way.
     */
    override fun onError(cod: RongIMClient.ErrorCode?) {
        dataProvider.onGetConversationListFailed()
    }
}
