/*
 * Just before sending, rewrites the extra of each outgoing text message through
 * ImHelper.reportImSendExtra and returns the same message object. Other content types pass
 * untouched.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.sdk.lib.util.JSONUtils
import io.rong.imkit.RongIM
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

/**
 * 发送的消息进行回调：每条发出的文本消息的 extra 带上包名与渠道（[ImHelper.reportImSendExtra]），
 * 其余字段保留；发送结果不拦截。
 */
internal class ImSendMessageListener : RongIM.OnSendMessageListener {

    override fun onSend(message: Message?): Message? {
        val content = message?.content
        if (content is TextMessage) {
            // An empty or null extra becomes null before parsing, so reportImSendExtra gets null
            // instead of parsing an empty string.
            val extra = content.extra?.takeIf { it.isNotEmpty() }
                ?.let { JSONUtils.fromJsonString(it, ImExtraData::class.java) }
            content.extra = ImHelper.reportImSendExtra(extra)
        }
        return message
    }

    override fun onSent(message: Message?, errorCode: RongIM.SentMessageErrorCode?): Boolean {
        // Send results are not handled here, and false is returned for every message.
        return false
    }
}
