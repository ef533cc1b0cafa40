/*
 * Gates the start-broadcast flow on live-person verification: when invoked with user info, it
 * either continues straight to the next step or shows a restriction dialog. If verification is
 * required, the dialog either only reports that no retries remain or offers to request a verify
 * token and start verification through LiveUtils. Outcomes are published on
 * ISSUE_LIVE_VERIFY_TOKEN through DataChangeNotification.
 */
package com.welnotix.android.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.cloudapi.result.VerifyTokenResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.NetCallBack
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.UserCenterV3Service
import com.welnotix.android.widget.baseUi.UiAlertDialog

class BioVerifyCountCheck(private val next: () -> Unit, private val context: Context) : Function1<UserInfoResult?, Unit> {
    override fun invoke(userInfo: UserInfoResult?) {
        // Each value comes from the fresh result when present and otherwise from UserCache; if the
        // result field and the cached user info are both null, the !! throws.
        val isLiveBioVerify: Boolean = userInfo?.data?.isLiveBioVerify ?: UserCache.userInfo!!.isLiveBioVerify
        val bioVerifyNum = userInfo?.data?.bioVerifyNum ?: UserCache.userInfo!!.bioVerifyNum
        if (isLiveBioVerify) {
            UserWarningHelper.checkStarWaring({
                val view = LayoutInflater.from(context).inflate(R.layout.dialog_bio_verify_count_view, null)
                view.findViewById<TextView>(R.id.tvMsgCount).text = "真人认证剩余重试次数：${bioVerifyNum}"
                // With zero retries left, only a single-button notice is shown; any other count,
                // including a negative one, offers another verification attempt.
                if (bioVerifyNum == 0) {
                    UiAlertDialog(context).setTitleText("开播限制").setCustomMessageLayout(view).setSinglePositiveButtom().setPositiveButtonBackground(BrandColorManager.getBrandColor(22f)).setPositiveButtonText("我知道了").show();
                } else {
                    // Runs before the dialog is shown, so it precedes the getMetaInfo call made
                    // when the user taps the verify button.
                    ZIMFacadeVerifyManager.init()
                    UiAlertDialog(context).setTitleText("开播限制").setCustomMessageLayout(view).setNegativeButtonText("关闭").setPositiveButtonText("真人认证") { d, w ->
                        RetrofitManager.getApiService(APIConfig.getAPIHost_UserCenter_V3(), UserCenterV3Service::class.java).getVerifyTokenLive(ZIMFacadeVerifyManager.getMetaInfo()).enqueue(object : NetCallBack<VerifyTokenResult>() {
                            override fun onRequestSuccess(result: VerifyTokenResult?) {
                                // On success, star info is reloaded with check set to true, and
                                // then the token handed back by the verifier is published.
                                LiveUtils.startVerify(context, result?.verifyToken, { s ->
                                    LiveUtils.starInfo(context, true)
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_VERIFY_TOKEN, s)
                                }, {
                                    PromptUtils.showToast("实名认证失败, 无法开启直播")
                                    // On failure, the request's own token is published instead, or
                                    // an empty string when the response had none.
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LIVE_VERIFY_TOKEN, result?.verifyToken ?: "")
                                })
                            }

                            override fun onRequestFailure(result: VerifyTokenResult?) {
                                result?.errorMsg?.let { toast(it) }
                            }

                        })
                    }.show()
                }
            }, false)
        } else {
            // No live verification is needed, so the wrapped step runs directly.
            next.invoke()
        }
    }

}
