/*
 * Shows a bottom dialog for a special reward identified by rewardId. Each time the dialog is
 * shown, it fetches the reward info, fills in the gift image, name and description, and sets the
 * action button text from the returned status. Tapping the button claims the reward only when
 * status is 1 and closes the dialog in every case. Both requests are wrapped with retry(3), and
 * dismissing cancels calls tagged with TAG; rewardId must be set before show, since the fetch
 * reads it when the dialog appears.
 */
package com.welnotix.rongcloud.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * VIP 奖励领取弹窗
 */
class SmileVipRewardDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_smile_vip_reward, -1, WRAP_CONTENT, Gravity.BOTTOM) {
    val TAG = "SmileVipRewardDialog"
    var rewardId: String = ""
    /**
     * Stays -1 until the info request answers, so an early tap only dismisses the dialog.
     */
    var status = -1 //状态 0：已超时（限XX天内领取）、1：领取、2：已领取

    init {
        // Turns off dimming behind the dialog.
        window?.setDimAmount(0f)
        window?.setWindowAnimations(R.style.AnimationDialog)

        findViewById<TextView>(R.id.tvGet).setOnClickListener {
            if (status == 1) {
                // The null callback means the claim's result is not observed here, and the dialog
                // closes right away.
                getReward(null)
            }
            dismiss()
        }

        setOnShowListener {
            // Refetching on each show keeps status and the texts in line with the current
            // rewardId.
            requestRewardInfo()
        }

        setOnDismissListener {
            RetrofitManager.cancelWithTag(TAG)
        }
    }

    fun setUiStyle(startColor: String, endColor: String, bgImgUrl: String?) {
        // Builds a gradient from the two parsed colors at angle 135, with two 20dp corner values
        // and two zero ones.
        findViewById<RelativeLayout>(R.id.rlContent).background = BrandColorManager.setBrandColor(
            endColor.parseColor(), startColor.parseColor(), 135, 20f.dp, 20f.dp,
            0f, 0f
        )

        ImageUtils.requestImage(
            findViewById<NiceImageView>(R.id.ivBgImg),
            bgImgUrl,
            R.drawable.transparent
        )
    }

    fun bindRewardInfo(giftPic: String, giftName: String, giftDesc: String) {
        ImageUtils.requestImage(
            findViewById<ImageView>(R.id.ivGiftImg),
            giftPic,
            R.drawable.default_gift_icon
        )
        findViewById<TextView>(R.id.tvGiftName).text = giftName
        findViewById<TextView>(R.id.tvGiftDesc).text = giftDesc
    }

    private fun requestRewardInfo() {
        val requestV1 = RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        ).specialRewardInfo(rewardId)

        val requestApi = requestV1.retry(3)

        requestApi.enqueue({ result ->
            result?.data?.let {
                status = it.status
                // The gift's amount fills the description field.
                bindRewardInfo(it.gift.url, it.gift.name, it.gift.amount)
                // A status other than 0, 1 or 2 leaves the button text unchanged.
                when (it.status) {
                    0 -> {
                        // The message gives the length of the claim window as the difference of
                        // the two toDay values; for example, a start that maps to day 3 and an end
                        // at day 10 read as 7 days.
                        findViewById<TextView>(R.id.tvGet)?.text = "已超时，仅限${
                            TimeUtils.toDay(it.drawEndTime) - TimeUtils.toDay(it.drawStartTime)
                        }天内领取"
                    }
                    1 -> {
                        findViewById<TextView>(R.id.tvGet)?.text = "领取"
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tvGet)?.text = "已领取"
                    }
                }
            }
        })

    }

    /**
     * Public so that callers can claim with their own callback; the dialog's own button passes
     * null.
     */
    fun getReward(callBack: RequestCallback<BaseResult>?) {
        val requestV1 = RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        ).specialRewardGet(rewardId)
        val requestApi = requestV1.retry(3)

        requestApi.enqueue(callBack)
    }

}
