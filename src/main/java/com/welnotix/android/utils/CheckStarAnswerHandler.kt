/*
 * Gates going live on the quiz check: a data value of 0 runs next at once. Any other value, null
 * included, shows a modal dialog whose answer button opens the quiz page, and that path never
 * calls next. Back and outside taps cannot close the dialog; only its two buttons do.
 */
package com.welnotix.android.utils

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.DataResult
import com.welnotix.android.widget.dialog.BaseDialog

/**
 * ANSWER 不为0时，显示导向的提示框弹窗
 */
internal class CheckStarAnswerHandler(private val next: () -> Unit) : (DataResult<Int>?) -> Unit {
    override fun invoke(result: DataResult<Int>?) {
        if (result?.data == 0) {
            next()
            return
        }
        val dialog = BaseDialog(
            ActivityManager.currentActivity,
            R.layout.layout_start_answer_dialog
        )
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()
        // Only a value of 2 swaps in the monthly quiz title and text; other non-zero values keep
        // the text set in the layout.
        if (result?.data == 2) {
            dialog.findViewById<TextView>(com.valmenix.rtc.R.id.tvContent).text =
                "为了帮助您时刻掌握平台相关最新政策条款,每月首次开播前请先完成\u201C主播知识问答\u201D"
            dialog.findViewById<TextView>(com.valmenix.rtc.R.id.tvTitle).text =
                "主播知识问答"
        }
        dialog.findViewById<View>(R.id.tvAnswer).setOnClickListener { view ->
            val bundle = Bundle()
            // The data value is sent as status: data 1 gives examination?status=1, and a null
            // result gives status=null.
            val url = APIConfig.getH5_2339() + "app/star/live-exam/examination?status=${result?.data}"
            bundle.putBoolean("show_action_bar", false)
            bundle.putString("click_url", url)
            ARouter.getInstance().build("/meme/BannerActivity")
                .with(bundle)
                .navigation()
            dialog?.dismiss()
        }
        dialog.findViewById<View>(R.id.imgCancel).setOnClickListener { view ->
            dialog?.dismiss()
        }
    }
}
