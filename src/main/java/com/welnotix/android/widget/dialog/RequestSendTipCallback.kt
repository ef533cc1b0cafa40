/*
 * Shows a toast for a send request's outcome: on failure the server message, or a fixed fallback
 * text when that message is null or empty, and on success a fixed text.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class RequestSendTipCallback : RequestCallback<BaseResult>{
    override fun onRequestFailure(result: BaseResult?) {
        var msg = result?.serverMsg
        if (msg == null || msg.isEmpty()) {
            msg = "\u53d1\u9001\u5931\u8d25"
        }
        PromptUtils.showToast(msg)
    }

    override fun onRequestSuccess(result: BaseResult?) {
        PromptUtils.showToast("\u53d1\u9001\u6210\u529f")
    }
}
