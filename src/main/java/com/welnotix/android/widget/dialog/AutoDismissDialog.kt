/*
 * Wraps BaseDialog so that each show() starts a CountDownWorker that closes the dialog after
 * millisInFuture milliseconds. While the countdown runs, each tick goes to the optional TimeCount
 * listener if the dialog is still showing. The finish callback dismisses the dialog and then
 * notifies the optional TimeEnd listener. dismiss() drops both listeners and cancels the worker,
 * so a dialog closed by hand reports no further ticks or end.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup

import com.welnotix.android.sdk.lib.util.CountDownWorker

open class AutoDismissDialog(
        context: Context?, layoutResID: Int,
        width: Int = ViewGroup.LayoutParams.WRAP_CONTENT, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT, gravity: Int = Gravity.CENTER,
        theme: Int = BaseDialog.getTheme(context)) : BaseDialog(context, layoutResID, width, height, gravity, theme) {
    var countDownWorker: CountDownWorker? = null
    open var millisInFuture: Long = 3000L
    open var countDownInterval: Long = 1000L
    /**
     * When false, startDismissCountDown returns at once, so the dialog stays open, no worker
     * exists and TimeCount gets no ticks.
     */
    open var isDismiss = true
    private var timeCount: TimeCount? = null
    var currentSecond: Long = 0
    var timeEnd: TimeEnd? = null

    init {
        this.millisInFuture = millisInFuture
        this.countDownInterval = countDownInterval
    }

    override fun show() {
        super.show()
        startDismissCountDown()
    }

    override fun dismiss() {
        // Clearing the listeners before super.dismiss() means a tick arriving later finds nothing
        // to call.
        setTimeCount(null)
        timeEnd = null
        if (countDownWorker != null) {
            countDownWorker!!.cancel()
        }
        super.dismiss()
    }

    open fun startDismissCountDown() {
        if (!isDismiss) {
            return
        }
        // A repeated show() replaces the running countdown instead of adding a second one.
        if (countDownWorker != null) {
            countDownWorker!!.cancel()
        }
        countDownWorker = object : CountDownWorker(millisInFuture, countDownInterval) {
            override fun onFinish() {
                // dismiss() clears timeEnd, so keep it before closing
                val timeEnd = this@AutoDismissDialog.timeEnd
                dismiss()
                if (timeEnd != null) {
                    timeEnd.countEnd()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                if (isShowing) {
                    if (getTimeCount() != null) {
                        getTimeCount()!!.ontick(millisUntilFinished)
                    }
                }
                // Grows by countDownInterval on each tick whether or not the dialog is showing,
                // e.g. 1000, 2000, 3000 with the defaults.
                currentSecond += countDownInterval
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
