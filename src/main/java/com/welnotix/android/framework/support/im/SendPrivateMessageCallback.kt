/*
 * Reports how sending a one-to-one IM message ended. Success only writes a debug log. Failure
 * builds an EventParam and passes it to MemeReporter. The two subclasses only choose the body to
 * report: the text itself, or the command content's toString().
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.utils.report.im_rongyun
import com.welnotix.android.utils.report.im_send_error
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 私聊消息（文本或命令）发送结果：成功记日志，失败以 im_send_error 上报，带上目标与内容。
 */
internal open class SendPrivateMessageCallback(
    private val targetId: String,
    private val body: String,
) : IRongCallback.ISendMessageCallback {

    /**
     * The attach stage needs no handling. Only the final outcome is acted on.
     */
    override fun onAttached(message: Message?) {
    }

    override fun onSuccess(message: Message?) {
        LogUtils.d(ImHelper.TAG, "sendMessage onSuccess to $targetId")
    }

    override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
        val param = EventParam()
        param.event = im_rongyun
        param.event_type = im_send_error
        // A null errorCode still yields a report, because Kotlin writes the nulls as text: for
        // target "u1" and body "hi" the content is "code:null  msg:null  to:u1  hi".
        param.content = "code:" + errorCode?.value + "  msg:" + errorCode?.message + "  to:" + targetId + "  " + body
        MemeReporter.instance.e(param)
    }
}

/** 文本消息的发送结果。 */
internal class SendTextMessageCallback(targetId: String, msg: String) : SendPrivateMessageCallback(targetId, msg)

/** 命令消息的发送结果。 */
internal class SendCmdMessageCallback(targetId: String, content: io.rong.imlib.model.MessageContent) :
    SendPrivateMessageCallback(targetId, content.toString())
