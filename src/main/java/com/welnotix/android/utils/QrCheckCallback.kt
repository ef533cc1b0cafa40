/*
 * Handles the response of a QR-code check by starting verification with the token found in
 * result.data.result. Success is delegated to QrCheckTokenHandler bound to the scanned QR code. On
 * failure the user is told, the token (or an empty string) is published on
 * ISSUE_LIVE_VERIFY_TOKEN, and the server is sent "fail" for the QR code's type.
 */
package com.welnotix.android.utils

import android.content.Context
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.QrCodeResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.UserCenterV1Service

class QrCheckCallback(private val context: Context, private val qrCodeResult: QrCodeResult) : Function1<DataResult<QrCodeResult>?, Unit> {
    override fun invoke(result: DataResult<QrCodeResult>?) {
        LiveUtils.startVerify(context, result?.data?.result, QrCheckTokenHandler(qrCodeResult), {
            PromptUtils.showToast("实名认证失败, 无法开启直播")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_VERIFY_TOKEN, result?.data?.result ?:"")
            // Only errors from this report request reach the user, as a toast; the inner result
            // shadows the outer one.
            RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), UserCenterV1Service::class.java).qrcodeCallback(qrCodeResult.type, "fail").enqueue({}, { result -> result?.errorMsg?.let { toast(it) } })
        })
    }

}
