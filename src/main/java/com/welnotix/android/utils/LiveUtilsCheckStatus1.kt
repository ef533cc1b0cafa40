/*
 * Handles the reply to an apply-status request before going live. Both paths close the progress
 * dialog first. On success, status 2 moves on to `LiveUtils.checkStarAnswer` with a follow-up
 * callback that carries the same context and `check` flag, and status 3 shows the apply dialog. On
 * failure, known error codes lead to a toast, the apply dialog or an error dialog, and anything
 * else gets the generic network-error toast.
 */
package com.welnotix.android.utils

import android.content.Context

import com.welnotix.android.R
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.result.ApplyStatusResult
import com.welnotix.android.sdk.lib.request.RequestCallback

internal class LiveUtilsCheckStatus1(private val mContext: Context, private val check: Boolean) :
    RequestCallback<ApplyStatusResult> {
    override fun onRequestSuccess(result: ApplyStatusResult?) {
        var status = result?.data?.status
        // A missing status is handled like the not-applied case: the apply dialog is shown with
        // `check` forced to false.
        if (null == status) {
            PromptUtils.dismissProgressDialog()
            LiveUtils.showApplyDlg(mContext, false)
            return
        }
        PromptUtils.dismissProgressDialog()

        when (status) {
            2 -> {
                LiveUtils.checkStarAnswer(
                    LiveUtilsCheckStatus1OnRequestSuccess1(mContext, check)
                )
            }
            3 -> {
                LiveUtils.showApplyDlg(mContext, check)
            }
            else -> {
                // Any other status ends handling silently, with no dialog or toast.
                return
            }
        }
    }

    override fun onRequestFailure(result: ApplyStatusResult?) {
        PromptUtils.dismissProgressDialog()
        // The phone-error case and the 4706/4708/4712/4713 case return only when `serverMsg` is
        // non-null. Without a message they fall through to the network-error toast below, as a
        // null result does.
        if (result != null) {
            when (result.code) {
                ResultCode.ERROR_CODE_PHONE_ERROR.code -> {
                    result.serverMsg?.let {
                        PromptUtils.showToast(it)
                        return
                    }
                }
                4701 -> {
                    LiveUtils.showApplyDlg(mContext, check)
                    return
                }
                4702 -> {
                    // Unlike 4701, this code ignores the caller's `check` flag and always passes
                    // false.
                    LiveUtils.showApplyDlg(mContext, false)
                    return
                }
                4706, 4708, 4712, 4713 -> {
                    result.serverMsg?.let {
                        LiveUtils.showErrorMsgDialog(mContext, it)
                        return
                    }
                }
            }

        }
        PromptUtils.showToast(R.string.internet_error)
    }


}
