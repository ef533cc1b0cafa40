/*
 * Handles a verify token from a scanned QR code: it first publishes the token under
 * ISSUE_LIVE_VERIFY_TOKEN, then reports success for the code's type to the user center service.
 * The notification goes out whatever the network call later returns. Success is ignored, and a
 * failure only toasts its errorMsg, if there is one.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.QrCodeResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.UserCenterV1Service

/**
 * 通知校验 token，并回调服务端扫码结果
 */
internal class QrCheckTokenHandler(private val qrCodeResult: QrCodeResult) : (String) -> Unit {
    override fun invoke(token: String) {
        DataChangeNotification.getInstance()
            .notifyDataChanged(IssueKey.ISSUE_LIVE_VERIFY_TOKEN, token)

        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            UserCenterV1Service::class.java
        ).qrcodeCallback(qrCodeResult.type, "success")
            .enqueue({}, { result: BaseResult? ->
                result?.errorMsg?.let {
                    toast(it)
                }
            })
    }
}
