/*
 * Send callback for RongIM messages that logs each attached message and, on failure, reports an
 * EventParam built from the error code, its message and the message text to MemeReporter; success
 * is ignored.
 */
package com.welnotix.rongcloud

import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.report.im_rongyun
import com.welnotix.android.utils.report.im_send_error
import com.welnotix.android.utils.report.MemeReporter
import io.rong.imlib.IRongCallback
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

class SendMessageCallback : IRongCallback.ISendMessageCallback {
    override fun onAttached(message: Message?) {
        LogUtils.i("RongLog", message?.toString())
    }


    override fun onError(message: Message?, errorCode: RongIMClient.ErrorCode?) {
        val param = EventParam()
        param.event = im_rongyun
        param.event_type = im_send_error
        // A null error code or message turns into the text null inside the content string.
        param.content = "code:" + errorCode?.value + "  msg:" + errorCode?.message + "    " + "sendMessage:" + message?.toString()
        MemeReporter.instance.e(param)
    }

    override fun onSuccess(p0: Message?) {
    }

}
