/*
 * Shows a non-cancelable tip that counts down three seconds on its open-task button once visible,
 * then posts ISSUE_SHOW_TASK_DIALOG and closes, just as a tap on that button would. The close icon
 * only dismisses. The show listener starts the countdown and the dismiss listener cancels it.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.CountDownWorker

class LoveGiftSendTipDialog(context: Context) : BaseDialog(context, R.layout.dialog_send_lovegift_tip, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {
    var mCountDownWorker: CountDownWorker? = null

    init {
        setCancelable(false)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvOpenTask).setOnClickListener {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG)
            dismiss()
        }
        // A Dialog holds one show listener and one dismiss listener, so a caller setting its own
        // would replace these and lose the countdown start or its cancel.
        this.setOnShowListener {
            countDownTime()
        }
        this.setOnDismissListener {
            mCountDownWorker?.cancel()
        }
    }

    fun countDownTime() {
        // A new worker is made on every show, replacing the reference to any earlier one.
        mCountDownWorker = object : CountDownWorker(3000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tvOpenTask)?.let {
                    // Integer division truncates, so the +1 rounds up: with 2999 ms left the
                    // button shows 3s.
                    it.text = "打开新人任务(${millisUntilFinished / 1000 + 1}s)"
                }
            }

            override fun onFinish() {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG)
                dismiss()
            }
        }
        mCountDownWorker?.start()
    }
}
