/*
 * Shows how much a single heat boost adds and how long it lasts, plus today's remaining uses, and
 * can spend one boost on the current room. The result field must be set before onCreate, because
 * initView reads it only once there. The right button sends heatUp for LiveCommonData.getRoomId()
 * and closes the dialog right away. The outcome is handled in heatUp's callbacks.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity

import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.HeatInfoData
import com.welnotix.android.framework.R
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.getGradientSpan
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice
import com.welnotix.android.widget.common.span.LinearGradientFontSpan
import com.welnotix.android.utils.ext.toast
import kotlinx.android.synthetic.main.dialog_heat_up.*

class HeatUpDialog(context: Context) :
    BaseDialog(
        context,
        R.layout.dialog_heat_up,
        -2,
        -2,
        Gravity.CENTER
    ) {
    // Must be assigned before the dialog is first shown; later changes are not shown because
    // initView runs only in onCreate.
    var result: HeatInfoData? = null

    fun initView() {

        imLeft.clickDelay {
            dismiss()
        }
        // If result is null, the description and count keep their layout text and imRight gets no
        // click listener, so the use button does nothing.
        result?.let {
            tvDesc.text = "单次使用，可为主播叠加${it.heatValue}热度，并持续${it.heatDurationMinutes}分钟"
            tvTimes.text = "今日剩余使用次数：${it.count}"
            // The dialog is dismissed right after the request is enqueued, without waiting for the
            // server's reply.
            imRight.clickDelay {
                heatUp()
                dismiss()
            }
        }
        // Both labels are drawn with a left-to-right two-colour gradient between the given hex
        // colours.
        tvTitle?.text =
            getGradientSpan(
                "热度特权",
                "#FFC570",
                "#FFEED4",
                LinearGradientFontSpan.LEFT_TO_RIGHT
            )
        tvTips?.text =
            getGradientSpan(
                "提升会员等即可获得更多特权次数",
                "#ABA48D",
                "#D3C1AA",
                LinearGradientFontSpan.LEFT_TO_RIGHT
            )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun heatUp() {
        RetrofitManager.getApiService(
            APIConfig.getAPIHost_Cryolite_V1(),
            ApiV1SerVice::class.java
        )
            .heatUp(LiveCommonData.getRoomId().toString())
            .enqueue(
                {
                    dismiss()
                },
                {
                    // A toast appears only when the failure carries a non-null errorMsg; otherwise
                    // the failure passes silently.
                    it?.errorMsg?.toast()
                }
            )
    }
}
