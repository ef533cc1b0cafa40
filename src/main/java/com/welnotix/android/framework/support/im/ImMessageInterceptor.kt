/*
 * Asks ImHelper.filterSenderMessage about each message's sender and returns its verdict.
 */
package com.welnotix.android.framework.support.im

import io.rong.imkit.RongIM
import io.rong.imlib.model.Message

/**
 * 消息拦截：发送者在融云配置 list_filter_ids 中的消息被消费，不再展示。
 */
internal class ImMessageInterceptor : RongIM.MessageInterceptor {

    override fun intercept(message: Message?): Boolean {
        // A null message or sender id returns false and lets the message through.
        val senderId = message?.senderUserId ?: return false
        return ImHelper.filterSenderMessage(senderId)
    }
}
