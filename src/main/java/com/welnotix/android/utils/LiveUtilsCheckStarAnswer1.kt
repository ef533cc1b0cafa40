/*
 * Acts as a callback on a numeric check result: a data value of 0 runs the supplied `next` step,
 * and any other value (or a null result) shows a blocking dialog on the current activity instead.
 * The dialog's answer button opens an exam web page through ARouter, passing the result value as
 * `status`, and the cancel button only closes the dialog. Neither button runs `next`, so in these
 * cases the caller's flow ends at the dialog.
 */
package com.welnotix.android.utils

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.DataResult
import com.welnotix.android.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

@NBSInstrumented
internal class LiveUtilsCheckStarAnswer1(private val next: () -> Unit) :
    (DataResult<Int>?) -> Unit {
    override fun invoke(result: DataResult<Int>?) {
        // A null result or null data compares unequal to 0, so it also leads to the dialog.
        if (result?.data == 0) {
            next.invoke()
            return
        }
        val dialog = BaseDialog(
            ActivityManager.currentActivity as Context,
            R.layout.layout_start_answer_dialog
        )
        // With both flags off, the dialog can only be closed through its answer or cancel buttons.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.show()

        // Only value 2 rewrites the title and content text; other non-zero values keep the
        // layout's own text.
        when (result?.data) {
            2 -> {
                dialog.findViewById<TextView>(com.valmenix.rtc.R.id.tvContent).text =
                    "为了帮助您时刻掌握平台相关最新政策条款,每月首次开播前请先完成“主播知识问答”"
                dialog.findViewById<TextView>(com.valmenix.rtc.R.id.tvTitle).text = "主播知识问答"
            }
        }
        dialog.findViewById<View>(R.id.tvAnswer).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            val bundle = Bundle()
            // For example, data 2 gives the H5 host prefix followed by
            // "app/star/live-exam/examination?status=2".
            val destUrl = "${APIConfig.getH5_2339()}app/star/live-exam/examination?status=" + result?.data
            bundle.putBoolean("show_action_bar", false)
            bundle.putString("click_url", destUrl)
            ARouter.getInstance().build("/meme/BannerActivity")
                .with(bundle)
                .navigation()
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
        dialog.findViewById<View>(R.id.imgCancel).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            dialog.dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
            NBSActionInstrumentation.onClickEventExit()
        }
    }
}
