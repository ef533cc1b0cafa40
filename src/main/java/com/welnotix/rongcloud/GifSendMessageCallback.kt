/*
 * Receives send events for a RongIM image message and only logs them under the RongLog tag: the
 * error code value and message on failure, the message id on success; attach and progress events
 * are ignored.
 */
package com.welnotix.rongcloud

import com.welnotix.android.sdk.lib.util.LogUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class GifSendMessageCallback : RongIMClient.SendImageMessageCallback() {
    override fun onAttached(message: Message?) {
    }

    override fun onError(message: Message?, error: RongIMClient.ErrorCode?) {
        LogUtils.e("RongLog", "onError:${error?.value}   ${error?.message}")
    }

    override fun onSuccess(message: Message?) {
        LogUtils.e("RongLog", "onSuccess:${message?.messageId}")
    }

    override fun onProgress(message: Message?, progress: Int) {
    }
}
