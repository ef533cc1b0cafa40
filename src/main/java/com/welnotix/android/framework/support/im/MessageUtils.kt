/*
 * Decides whether a received message is hidden: only for star users and only for text messages
 * whose extra JSON parses to ImExtraData, whose isNeedDisplay flag is the answer.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.data.ImExtraData
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.UserUtils

import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import io.rong.message.TextMessage

/**
 * 消息屏蔽相关的检查
 */
object MessageUtils {

    /**
     * 检查接收到的消息是否需要屏蔽
     * 只对主播检查 isNeedDisplay()
     * @param message
     * @return 是否进行屏蔽
     */
    fun checkMsgIsHide(message: Message?): Boolean {
        // A null message or null content counts as not hidden.
        return message?.content?.let {
            checkMsgContentIsHide(it)
        } ?: false
    }

    /**
     * @param message 消息内容
     * */
    fun checkMsgContentIsHide(message: MessageContent?): Boolean {
        if (!UserUtils.isStar) {
            //非主播用户不屏蔽
            return false
        }
        val msg = (message as? TextMessage)
        // Non-text content makes msg null, and a null extra is also treated as empty, so both
        // return false here.
        if (msg?.extra.isNullOrEmpty()) return false
        val imExtraData =
            JSONUtils.fromJsonString(msg?.extra, ImExtraData::class.java)
        return imExtraData?.isNeedDisplay ?: false
    }

}
