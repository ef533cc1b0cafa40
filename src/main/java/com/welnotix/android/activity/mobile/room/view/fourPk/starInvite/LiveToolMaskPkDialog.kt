/*
 * Shows the masked PK rules as a bottom sheet. onActivityCreated styles the window, and
 * onCreateView with onViewCreated inflate the layout and make the back arrow dismiss. checkInfo
 * writes the rule paragraphs into views that requireView reaches, so it can only run after
 * onViewCreated. requestMaskPkInfo fetches the room's masked PK info with the user's token and
 * passes the result to checkInfo.
 */
package com.welnotix.android.activity.mobile.room.view.fourPk.starInvite

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.welnotix.android.R
import com.welnotix.android.cloudapi.result.singlepk.MaskPkInfoResult
import com.welnotix.android.modules.live.LiveCommonData
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.setBottomPadding
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.RetrofitRequest
import com.welnotix.android.utils.retrofit.apiservice.liveToolV1Service
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

// 使用蒙面pk，设置规则中
@NBSInstrumented
class LiveToolMaskPkDialog : BaseDialogFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.AnimationDialog)
            it.setDimAmount(0f)
            // ColorDrawable(0) is fully transparent and the dim amount is 0, so only the layout's
            // own background shows and the room behind stays undimmed.
            val drawable = ColorDrawable(0)
            it.setBackgroundDrawable(drawable)
            // The sheet spans the full width, and its height wraps to the rule text.
            it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_livetool_mask_pk, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        immersionBar.transparentBar().init()
        requireView().findViewById<RelativeLayout>(R.id.root).setBottomPadding()
        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Fills tvDesc3 to tvDesc5 with fixed text: a 300-second match, one lemon per PK point, a kill
     * moment if the gap reaches 20000 between seconds 100 and 240, and 5000 heat for 30 minutes to
     * the winner.
     */
    fun checkInfo(info: MaskPkInfoResult) {
        requireView().findViewById<TextView>(R.id.tvDesc3).text =
            "配对成功后，PK限时300秒，PK结束时直接以PK 值高低作为胜负判定，PK值高的一方获胜，根据用户送出礼物/守护对应的柠檬价值，1柠檬=1PK值;双方 PK值相同时，双方主播结果为平局"
        requireView().findViewById<TextView>(R.id.tvDesc4).text =
            "进入PK的 第100 秒~240秒期间，若主播双方PK差值≥20000，触发“斩杀时刻”，30秒内未能将PK值差距缩小至20000内，则本场PK直接结束，PK值高的一方为获胜方;若30 秒内PK值差距缩小至20000 内，则解除“斩杀”"
        requireView().findViewById<TextView>(R.id.tvDesc5).text =
            "获胜主播直播间+5000热度，持续30分钟。在“蒙面PK”相关活动上线时，进行PK可获得更多奖励。"
    }

    private fun requestMaskPkInfo() {
        // The call is wrapped with retry(3) before it is enqueued. A null body or null data skips
        // checkInfo, and a failure shows a toast only when errorMsg is present.
        RetrofitManager.liveToolV1Service().maskPkInfo(
                UserUtils.accessToken,
                LiveCommonData.getRoomId()
            ).retry(
            3
        ).enqueue(
            onSuccess = {
                it?.data?.let {
                    checkInfo(it)
                }
            },
            onFailed = {
                it?.errorMsg?.let {
                    toast(it)
                }
            }
        )
    }

    /**
     * Always reports false to BaseDialogFragment, even though onViewCreated sets up a transparent
     * bar itself.
     */
    override fun isImmersionBarEnabled(): Boolean {
        return false
    }
}
