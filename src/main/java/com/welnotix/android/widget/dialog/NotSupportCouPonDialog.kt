/*
 * Full-screen two-button prompt for when a coupon is not supported. Cancel and continue each call
 * the matching method on onConfrimListener, then dismiss. The listener is optional; with none set,
 * both buttons just close the dialog.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.welnotix.android.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 不支持优惠券弹窗
 */
@NBSInstrumented
class NotSupportCouPonDialog(context: Context) : BaseDialog(context, R.layout.not_support_dialog, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER), View.OnClickListener {

    /**
     * Read at click time, so the caller may set or replace it at any point before a tap.
     */
    var onConfrimListener: OnConfrimListener? = null

    init {

        findViewById<TextView>(R.id.tvCancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tvContinue).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v);
        when (v) {
            findViewById<TextView>(R.id.tvCancel) -> {
                // The callback runs before dismiss, so the listener acts while the dialog is still
                // open.
                onConfrimListener?.onCancel()
                dismiss()
            }
            findViewById<TextView>(R.id.tvContinue) -> {
                onConfrimListener?.onContinue()
                dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    interface OnConfrimListener {
        fun onCancel()
        fun onContinue()
    }
}
