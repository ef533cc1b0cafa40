/*
 * Keeps the sender and text given at construction so that both log lines name them. Neither
 * outcome is acted on beyond logging.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.sdk.lib.util.LogUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * 插入本地消息的结果：只记日志。
 */
internal class InsertIncomingMessageCallback(
    private val senderUserId: String,
    private val text: String,
) : RongIMClient.ResultCallback<Message>() {

    override fun onSuccess(message: Message?) {
        LogUtils.d(ImHelper.TAG, "insertIncomingMessage onSuccess $senderUserId $text")
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        // The error code is logged as is, and nothing is retried.
        LogUtils.d(ImHelper.TAG, "insertIncomingMessage onError $errorCode $senderUserId $text")
    }
}
