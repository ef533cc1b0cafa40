/*
 * Gives a BaseDialogFragment the same timed close as the dialog variant. show() first asks
 * ClearScreenManager whether the fragment may appear, then shows it and starts a CountDownWorker.
 * Ticks reach the TimeCount listener only while the fragment's dialog exists and is showing, and
 * the finish callback dismisses before calling TimeEnd. dismiss() cancels the worker, drops both
 * listeners and closes with dismissAllowingStateLoss.
 */
package com.welnotix.android.widget.dialog

import androidx.fragment.app.FragmentManager

import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.ClearScreenManager

open class AutoDismissDialogFragment : BaseDialogFragment() {
    var countDownWorker: CountDownWorker? = null
    open var millisInFuture: Long = 3000L
    open var countDownInterval: Long = 1000L

    private var timeCount: TimeCount? = null

    var timeEnd: TimeEnd? = null
    open var isDismiss = true

    init {
        this.millisInFuture = millisInFuture
        this.countDownInterval = countDownInterval
    }


    override fun show(manager: FragmentManager, tag: String?) {
        //如果当前页面不支持在清屏状态下弹出Dialog直接返回，不弹出Dialog
        if (!ClearScreenManager.checkCanShow(getCanShowInClearMode())) {
            return
        }

        super.show(manager, tag)

        startDismissCountDown()
    }

    override fun dismiss() {
        if (countDownWorker != null) {
            countDownWorker!!.cancel()
        }
        setTimeCount(null)
        timeEnd = null
        // Tolerates a saved host state, so closing from the countdown callback does not throw when
        // the activity has already saved its state.
        dismissAllowingStateLoss()
    }

     open fun startDismissCountDown() {
        if (!isDismiss) {
            return
        }
        // A second show() replaces the running worker rather than adding another.
        if (countDownWorker != null) {
            countDownWorker!!.cancel()
        }
        countDownWorker = object : CountDownWorker(millisInFuture, countDownInterval) {
            override fun onFinish() {
                // dismiss() clears timeEnd, so keep it before closing
                val timeEnd = this@AutoDismissDialogFragment.timeEnd
                dismiss()
                if (timeEnd != null) {
                    timeEnd.countEnd()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                // dialog is null before the fragment creates it and after it is destroyed, so
                // ticks in those windows are dropped.
                if (dialog != null) {
                    if (dialog!!.isShowing) {
                        if (getTimeCount() != null) {
                            getTimeCount()!!.ontick(millisUntilFinished)
                        }
                    }
                }
            }
        }
        countDownWorker!!.start()
    }

    open fun getTimeCount(): TimeCount? {
        return timeCount
    }

    open fun setTimeCount(timeCount: TimeCount?) {
        this.timeCount = timeCount
    }

    interface TimeCount {
        fun ontick(millisUntilFinished: Long)
    }

    interface TimeEnd {
        fun countEnd()
    }
}
