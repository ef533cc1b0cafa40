/*
 * Shows a full-screen, non-cancelable login-failure dialog whose retry and close controls each
 * report to an optional listener and then dismiss it. Callers can change the message and the retry
 * label and reveal the title.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.framework.R

class LoginFailedDialog(context: Context) : BaseDialog(context, R.layout.dialog_login_failed, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER), View.OnClickListener {
    interface OnLoginFailedClickListener {
        fun onRetry()
        fun onClose()
    }

    var mOnLoginFailedClickListener: OnLoginFailedClickListener? = null
    /**
     * This lookup runs during construction, before the init block, so BaseDialog's constructor
     * must already have set the layout.
     */
    var tvContent: TextView? = findViewById<TextView>(R.id.tvMessage)
    var tvRetry: TextView? = null


    init {
        tvRetry = findViewById<TextView>(R.id.tvRetry)
        tvRetry?.setOnClickListener(this)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        // With cancel disabled, neither the back key nor an outside touch closes the dialog, so
        // the user has to pick retry or close.
        setCancelable(false)
    }

    override fun onClick(view: View?) {
        // The listener is called before dismiss; with no listener set, a click only dismisses.
        when (view) {
            tvRetry -> {
                mOnLoginFailedClickListener?.onRetry()
                dismiss()
            }
            findViewById<ImageView>(R.id.ivClose) -> {
                mOnLoginFailedClickListener?.onClose()
                dismiss()
            }
        }
    }

    fun setContentText(content: String) {
        tvContent?.text = content
    }

    fun showTitle() {
        findViewById<TextView>(R.id.tvTitle)?.visibility = View.VISIBLE
    }

    fun setRetryContentText(content: String) {
        tvRetry?.text = content
    }
}
