/*
 * Callback that takes the token returned for a QR-code request and starts verification through
 * `LiveUtils.startVerify`, with `LiveUtilsQrCheck11` as the success path. On failure it shows a
 * toast and publishes the token under `ISSUE_LIVE_VERIFY_TOKEN`. It then reports "fail" for this
 * QR code's type to the user-center `qrcodeCallback` endpoint.
 */
package com.welnotix.android.utils

import android.content.Context

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.QrCodeResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.UserCenterV1Service

internal class LiveUtilsQrCheck1(
    private val context: Context,
    private val qrCodeResult: QrCodeResult
) :
    Function1<DataResult<QrCodeResult>?, Unit> {
    override fun invoke(result: DataResult<QrCodeResult>?) {
        // A null result or null data passes a null token into `startVerify`.
        LiveUtils.startVerify(context, result?.data?.result, LiveUtilsQrCheck11(qrCodeResult)) {
            PromptUtils.showToast("实名认证失败, 无法开启直播")
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_LIVE_VERIFY_TOKEN,result?.data?.result ?: "".toString())
            val cryoliteService = RetrofitManager.getApiService(
                APIConfig.getAPIHost_Cryolite_V1(),
                UserCenterV1Service::class.java
            )
            // The failure report reuses the `type` of the `QrCodeResult` captured at construction,
            // not one from the response.
            cryoliteService.qrcodeCallback(qrCodeResult.type, "fail")
                .enqueue(LiveUtilsQrCheck121, LiveUtilsQrCheck122)
        }
    }
}
