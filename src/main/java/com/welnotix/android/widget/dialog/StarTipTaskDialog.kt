/*
 * Shows a centered prompt that offers to open a task dialog and opens it automatically after a
 * four-second countdown. Both buttons record a tracking click and broadcast a
 * DataChangeNotification key before dismissing. Each time the dialog is shown, a fresh countdown
 * starts and relabels the open button every second. When it finishes, it broadcasts the same key
 * as tapping open. Cancelling the worker on dismiss stops a countdown from firing after a button
 * has already closed the dialog.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.widget.common.RoundImageView
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class StarTipTaskDialog(context: Context) : BaseDialog(context, R.layout.dialog_star_tip_task, WindowManager.LayoutParams.WRAP_CONTENT,
        WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {

    /**
     * There is at most one live worker. It is replaced on each show and cancelled on dismiss.
     */
    var mCountDownWorker: CountDownWorker? = null

    init {
        canShowInClearMode = true
    }

    init {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b085")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_USERTASK)
            dismiss()
        }
        findViewById<TextView>(R.id.tvOpen).setOnClickListener {
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin("A087b084")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG)
            dismiss()
        }
        // With cancel turned off, only the two buttons or the end of the countdown close the
        // dialog.
        setCancelable(false)
        setOnShowListener {
            // Cancelling the old worker first keeps two countdowns from running if the dialog is
            // shown again.
            mCountDownWorker?.cancel()
            // The countdown runs 4000 ms in total and ticks every 1000 ms.
            mCountDownWorker = object : CountDownWorker(4 * 1000, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.tvOpen)?.run {
                        // Integer division shows whole seconds left, so 3500 ms displays as 3s.
                        text = "立即打开(${millisUntilFinished / 1000}s)"
                    }
                }

                override fun onFinish() {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG)
                    dismiss()
                }
            }
            mCountDownWorker!!.start()
        }
        setOnDismissListener {
            mCountDownWorker?.cancel()
        }
    }

    fun bindStarInfo(pic: String?) {
        ImageUtils.requestImage(findViewById<RoundImageView>(R.id.rivHead), pic, R.drawable.default_room_user)
        findViewById<TextView>(R.id.tvAlert)?.apply {
            text=PropertiesUtils.getAnchorNewUserTaskAlert()
        }
    }

}
