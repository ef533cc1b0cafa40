/*
 * Shows a full-screen login-failure dialog with a message, a retry button and a close icon, and
 * forwards the chosen action to an optional OnLoginFailedClickListener. The views are looked up
 * once in init. Both buttons route to the same onClick, which tells them apart by identity, calls
 * the matching callback and then dismisses.
 */
package com.welnotix.android.framework.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.welnotix.android.framework.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 登录失败弹窗
 */
@Instrumented
class LoginFailedDialog(context: Context?) : BaseDialog(context, R.layout.dialog_login_failed,
        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER),View.OnClickListener  {
    private var messageView: TextView?=null
    private var retryView: TextView? = null
    private var clickListener: OnLoginFailedClickListener? = null

    init {
        messageView = findViewById(R.id.tvMessage)
        retryView = findViewById(R.id.tvRetry)
        retryView?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        // Not cancelable, so back presses and outside touches cannot close it; only the retry
        // button and close icon can.
        setCancelable(false)
    }

    /**
     * Passing null removes the listener, and the buttons then only dismiss.
     */
    fun setOnLoginFailedClickListener(listener: OnLoginFailedClickListener?) {
        clickListener = listener
    }

    /**
     * 设置提示信息
     *
     * @param content 提示信息
     */
    fun setContentText(content: String) {
        messageView?.text = content
    }

    /**
     * 设置重试按钮文字
     *
     * @param content 重试按钮文字
     */
    fun setRetryText(content: String) {
        retryView?.text = content
    }

    interface OnLoginFailedClickListener {
        fun onRetry()
        fun onClose()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        MethodInfo.onClickEventEnter(v, LoginFailedDialog::class.java)
        // The callback runs before dismiss. A view that is neither button falls through without
        // dismissing, though the tracking calls below still run.
        if (v == retryView) {
            //重试
            clickListener?.onRetry()
            dismiss()
        } else if (v == findViewById<ImageView>(R.id.ivClose)) {
            //关闭
            clickListener?.onClose()
            dismiss()
        }
        MethodInfo.onClickEventEnd()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
}
