/*
 * Shows the go-live restriction dialog with the remaining retry count for liveness verification,
 * read from a shared `Ref.IntRef`. At zero the dialog only gives information and has a single
 * acknowledge button. Otherwise it initializes `ZIMFacadeVerifyManager` and offers a verification
 * button. Tapping it fetches a verify token from user center V3 using the manager's meta info,
 * then hands that token to `LiveUtils.startVerify`. Both the success and failure paths of
 * verification publish a token under `ISSUE_LIVE_VERIFY_TOKEN`.
 */
package com.welnotix.android.utils

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.VerifyTokenResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.UserCenterV3Service
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import kotlin.jvm.internal.Ref

/**
 * The counter is shared by reference, so its value is read each time `invoke` runs, not when this
 * object is created.
 */
internal class LiveUtilsShowBioVerifyCountDialog11(
    private val context: Context,
    private val bioVerifyNum: Ref.IntRef
) :
    Function0<Unit> {
    override fun invoke() {
        val layout = LayoutInflater.from(context)
            .inflate(R.layout.dialog_bio_verify_count_view, null)
        // For example, an element of 2 shows the retry label followed by 2.
        layout.findViewById<TextView>(R.id.tvMsgCount).text =
            "真人认证剩余重试次数：" + (bioVerifyNum.element)

        // Only exactly 0 gets the information-only dialog; any other value, including a negative
        // one, offers a retry.
        if (bioVerifyNum.element == 0) {
            UiAlertDialog(context)
                .setTitleText("开播限制")
                .setCustomMessageLayout(layout)
                .setSinglePositiveButtom()
                .setPositiveButtonBackground(
                    BrandColorManager.getBrandColor(
                        22f
                    )
                )
                .setPositiveButtonText("我知道了")
                .show()
        } else {
            // Initialization happens before the dialog is shown, so the `getMetaInfo` call on tap
            // always comes after `init`.
            ZIMFacadeVerifyManager.init()
            UiAlertDialog(context)
                .setTitleText("开播限制")
                .setCustomMessageLayout(layout)
                .setNegativeButtonText("关闭")
                .setPositiveButtonText(
                    "真人认证",
                    { di: DialogInterface?, i: Int ->

                        val cryoliteService = RetrofitManager.getApiService(
                            APIConfig.getAPIHost_UserCenter_V3(),
                            UserCenterV3Service::class.java
                        )
                        // The token is requested only when the user taps, not when the dialog
                        // opens.
                        cryoliteService.getVerifyTokenLive(ZIMFacadeVerifyManager.getMetaInfo())
                            .enqueue(object : NetCallBack<VerifyTokenResult>() {
                                override fun onRequestSuccess(result: VerifyTokenResult?) {

                                    // On success, the callback publishes the token that
                                    // `startVerify` hands back; a null `verifyToken` is passed
                                    // through unchanged.
                                    LiveUtils.startVerify(
                                        context,
                                        result?.verifyToken,
                                        { token ->
                                            DataChangeNotification.getInstance()
                                                .notifyDataChanged(IssueKey.ISSUE_LIVE_VERIFY_TOKEN, token)
                                        }
                                    ) {
                                        // On failure, a toast is shown and the token fetched above
                                        // is published, even though verification failed.
                                        PromptUtils.showToast("实名认证失败, 无法开启直播")
                                        DataChangeNotification.getInstance()
                                            .notifyDataChanged(
                                               IssueKey.ISSUE_LIVE_VERIFY_TOKEN,
                                                result?.verifyToken ?: "".toString()
                                            )

                                    }
                                }

                                // A failed token request shows a toast only when the server gave
                                // an error message; otherwise it fails silently.
                                override fun onRequestFailure(result: VerifyTokenResult?) {
                                    result?.errorMsg?.let { toast(it) }
                                }

                            })

                        // The tap is tracked as soon as the request is queued, without waiting for
                        // its response.
                        SensorsDataAutoTrackHelper.trackDialog(di, i)
                    })
                .show()

        }
    }
}
