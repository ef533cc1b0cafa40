/*
 * Routes the apply status answer to the next step of going live. On success, a null status shows
 * the apply dialog with false. A status of 2 chains the quiz check, the bio verify count dialog
 * and starInfo, and a status of 3 shows the apply dialog with check. On failure, the result code
 * picks a toast or a dialog, and any other case ends in the network error toast.
 */
package com.welnotix.android.utils

import android.content.Context
import com.welnotix.android.R
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.result.ApplyStatusResult
import com.welnotix.android.sdk.lib.request.RequestCallback

class CheckStatusCallback(private val context: Context, private val check: Boolean) : RequestCallback<ApplyStatusResult> {

    override fun onRequestSuccess(result: ApplyStatusResult?) {
        val status = result?.data?.status
        if (status == null) {
            PromptUtils.dismissProgressDialog()
            LiveUtils.showApplyDlg(context, false)
            return
        }
        PromptUtils.dismissProgressDialog()
        // Any other status only closes the progress dialog and does nothing more.
        when (status) {
            2 -> {
                LiveUtils.checkStarAnswer {
                    LiveUtils.showBioVerifyCountDialog(context) {
                        LiveUtils.starInfo(context, check)
                    }
                }
            }
            3 -> {
                LiveUtils.showApplyDlg(context, check)
            }
        }
    }

    override fun onRequestFailure(result: ApplyStatusResult?) {
        PromptUtils.dismissProgressDialog()

        // With the phone error code but no server message, control falls through to the network
        // error toast.
        if (result?.code == ResultCode.ERROR_CODE_PHONE_ERROR.code) {
            val serverMsg = result.serverMsg
            if (serverMsg != null) {
                PromptUtils.showToast(serverMsg)
                return
            }
        } else {
            if (result?.code == 4701) {
                LiveUtils.showApplyDlg(context, check)
                return
            }
            if (result?.code == 4702) {
                LiveUtils.showApplyDlg(context, false)
                return
            }
            if (result != null && ((result.code == 4706) || (result.code == 4708) || (result.code == 4712) || (result.code == 4713))) {
                // This return leaves onRequestFailure itself because apply is inline; a null
                // message goes on to the toast.
                result.serverMsg?.apply {
                    LiveUtils.showErrorMsgDialog(context, this)
                    return
                }
            }
        }

        PromptUtils.showToast(R.string.internet_error)
    }
}
