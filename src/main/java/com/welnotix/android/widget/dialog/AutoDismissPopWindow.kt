/*
 * Base for popup windows that close themselves after millisInFuture milliseconds. Both timing
 * values are fixed at construction. Each of the four show overrides calls the base show and then
 * startDismissCountDown, which cancels any earlier CountDownWorker and starts a new one. Every
 * tick stores the remaining time and forwards it to the TimeCount listener while the popup shows.
 * On finish the popup dismisses itself only if autoDismiss is true. dismiss() closes the window
 * and cancels the worker but keeps the listener.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.View

import com.welnotix.android.sdk.lib.util.CountDownWorker

abstract class AutoDismissPopWindow(context: Context, millisInFuture: Long, countDownInterval: Long) : BasePopupWindow(context) {
    /**
     * False keeps the popup up after the countdown ends, while ticks still run and are still
     * reported.
     */
    open var autoDismiss: Boolean = true
    var countDownWorker: CountDownWorker? = null
    private var millisInFuture: Long = 0
    /**
     * Readable from outside and keeps its last value after the countdown stops.
     */
    var millisUntilFinished: Long = 0
    private var countDownInterval: Long = 0

    private var timeCount: TimeCount? = null

    init {
        this.millisInFuture = millisInFuture
        this.countDownInterval = countDownInterval
        // Lets the popup receive touch events outside its window.
        isOutsideTouchable = true
    }

    override fun showAsDropDown(anchor: View?) {
        super.showAsDropDown(anchor)
        startDismissCountDown()
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        super.showAsDropDown(anchor, xoff, yoff)
        startDismissCountDown()
    }

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int, gravity: Int) {
        super.showAsDropDown(anchor, xoff, yoff, gravity)
        startDismissCountDown()
    }

    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        startDismissCountDown()
    }

    override fun dismiss() {
        // When reached from onFinish, this also cancels the worker that just finished.
        super.dismiss()
        if (countDownWorker != null) {
            countDownWorker!!.cancel()
        }
    }

    open fun getTimeCount(): TimeCount? {
        return timeCount
    }

    open fun setTimeCount(timeCount: TimeCount?) {
        this.timeCount = timeCount
    }

    open fun startDismissCountDown() {
        if (countDownWorker != null) {
            countDownWorker!!.cancel()
        }
        countDownWorker = object : CountDownWorker(millisInFuture, countDownInterval) {
            override fun onFinish() {
                if (autoDismiss) {
                    dismiss()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                this@AutoDismissPopWindow.millisUntilFinished = millisUntilFinished
                // millisUntilFinished above is stored either way, but the listener is called only
                // if isCancelled is false and the popup is showing.
                if (!isCancelled && isShowing) {
                    if (getTimeCount() != null) {
                        getTimeCount()!!.ontick(millisUntilFinished)
                    }
                }
            }
        }
        countDownWorker!!.start()
    }

    interface TimeCount {
        fun ontick(millisUntilFinished: Long)
    }
}
