/*
 * Shows a centered dialog, which cannot be cancelled, while a challenge invite waits for an
 * answer. It displays a 10-second countdown and closes itself when time runs out or the other side
 * responds. show registers the dialog for three notification keys and then starts the countdown.
 * onDataChanged either closes the dialog at once or stops the countdown, swaps the texts and
 * schedules a delayed close. dismiss undoes all of this: it clears posted callbacks, unregisters
 * the observer and cancels the countdown.
 */
package com.welnotix.android.widget.dialog.lianmai

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.widget.dialog.BaseDialog

class LianmaiChallengeInviteStatusDialog(context: Context) : BaseDialog(context, R.layout.dialog_lianmai_challenge_invite_status, -1, -1, Gravity.CENTER), OnDataChangeObserver  {
    /**
     * The worker is created only on the first startCountDown call and the same object is reused on
     * later calls; stopCountDown cancels it before start is called again.
     */
    var mCountDownWorker: CountDownWorker? = null
    init {
        setCancelable(false)
    }
    fun startCountDown() {
        // The initial status text stays until the first tick replaces it.
        findViewById<TextView>(R.id.tvStatusInfo)?.text = "挑战已发起"
        stopCountDown()
        if (mCountDownWorker == null) {
            // Runs for 10000 ms in total, ticking every 1000 ms. With 9400 ms left, integer
            // division shows 9s, and onFinish closes the dialog when the countdown runs out.
            mCountDownWorker = object : CountDownWorker(10 * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.tvStatusInfo)?.text = "请等待对方接受(${millisUntilFinished / 1000}s)"
                }

                override fun onFinish() {
                    dismiss()
                }

            }
        }
        mCountDownWorker?.start()
    }

    fun stopCountDown() {
        mCountDownWorker?.cancel()
    }


    /**
     * The observers are registered only after the dialog is shown, so notifications that arrive
     * before show are not handled here.
     */
    override fun show() {
        super.show()
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_ARENA_REFUSE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_AGREE, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO, this)
        startCountDown()
    }

    override fun dismiss() {
        super.dismiss()

        val tvStatusInfo = findViewById<TextView>(R.id.tvStatusInfo)
        // Drops the delayed dismiss runnables that onDataChanged posted on this view, so an early
        // close does not leave them queued to call dismiss again later.
        tvStatusInfo?.handler?.removeCallbacksAndMessages(null)  // 清除所有回调和消息

        // Undoes the registrations made in show.
        DataChangeNotification.getInstance().removeObserver(this)
        stopCountDown()
    }

    /**
     * Only issueKey decides the branch; value is ignored, and keys that are not handled fall
     * through to the empty branch.
     */
    override fun onDataChanged(issueKey: IssueKey?, value: Any?) {
        when (issueKey) {
            IssueKey.ISSUE_NOTIFY_LIANMAI_START_VIDEO -> dismiss()
            IssueKey.ISSUE_NOTIFY_LIANMAI_AGREE -> {
                // Stops the countdown first so its ticks cannot overwrite the accepted texts set
                // below.
                stopCountDown()
                findViewById<TextView>(R.id.tvStatusTitle)?.text = "挑战已接受"
                findViewById<TextView>(R.id.tvStatusInfo)?.text = "对方已接受，正在连接中…"
                // The dialog stays open for 5000 ms after acceptance, unless the start-video
                // notification closes it earlier.
                findViewById<TextView>(R.id.tvStatusInfo)?.postDelayed(
                    {
                        dismiss()
                    }, 5000L)
            }

            IssueKey.ISSUE_NOTIFY_ARENA_REFUSE -> {
                stopCountDown()
                findViewById<TextView>(R.id.tvStatusTitle)?.text = "挑战被拒绝"
                findViewById<TextView>(R.id.tvStatusInfo)?.text = "对方拒绝了你的挑战"
                findViewById<TextView>(R.id.tvStatusInfo)?.postDelayed(
                    {
                        // A refusal closes the dialog after 3000 ms, sooner than the 5000 ms used
                        // on acceptance.
                        dismiss()
                    }, 3000L)
            }
            else -> {}
        }
    }
}
