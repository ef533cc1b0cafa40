/*
 * Handles the verify-token response for going live: a token starts verification via LiveUtils, and
 * a failed request only toasts its error message.
 */
package com.welnotix.android.utils

import android.content.Context
import com.welnotix.android.cloudapi.result.VerifyTokenResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.NetCallBack

 class VerifyLiveCallback(private val mContext: Context, private val check: Boolean) : NetCallBack<VerifyTokenResult>() {
    override fun onRequestSuccess(result: VerifyTokenResult?) {
        // Success reloads star info with this callback's check flag before publishing the
        // verifier's token; failure toasts and publishes the request token or an empty string.
        LiveUtils.startVerify(mContext, result?.verifyToken, { s ->
            LiveUtils.starInfo(mContext, check)
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_VERIFY_TOKEN, s)
        }, {
            PromptUtils.showToast("实名认证失败, 无法开启直播")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_VERIFY_TOKEN, result?.verifyToken ?: "")
        })
    }

    override fun onRequestFailure(result: VerifyTokenResult?) {
        result?.errorMsg?.let { toast(it) }
    }
}
