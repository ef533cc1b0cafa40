/*
 * Repeatedly invokes a callback on the main thread every delayMillis, either counting currTime up
 * from a start value or down from a given time to zero. Both runnables share currTime and isStart;
 * a second start or starCountDown before cancel throws, and cancel clears all pending posts and
 * resets the state so either can run again.
 */
package com.welnotix.android.utils.time

import android.os.Handler
import android.os.Looper
import com.welnotix.android.utils.ext.logi

/**
 * 备注:延时执行计时器
 **/
class HandlTimer(
    var delayMillis: Long = 1000L,//间隔时间；ms
    var call: (Long) -> Unit = {}
) {
    var TAG = "HandlTimer"
    private var isStart = false
    private var currTime: Long = 0//当前时间：ms
    var mHandler: Handler = Handler(Looper.getMainLooper())
    var countDownTask: Runnable = object : Runnable {
        override fun run() {
            // With time 3000 and delay 1000 the callback receives 2000, 1000, then 0, after which
            // the run cancels itself.
            currTime -= delayMillis;
            call?.invoke(currTime)

            if (currTime <= 0) {
                cancel()
                return
            }
            mHandler.postDelayed(this, delayMillis)
        }
    }

    var timeTask: Runnable = object : Runnable {
        override fun run() {
            currTime += delayMillis;
            call?.invoke(currTime)
            mHandler.postDelayed(this, delayMillis)
        }
    }

    fun start(starTime: Long = 0) {
        if (isStart) {
            throw  IllegalStateException("repeat start ！！")
        }
        currTime = starTime
        mHandler.postDelayed(timeTask, delayMillis)
        isStart = true
    }

    fun cancel() {
        "cancel".logi(TAG)
        mHandler.removeCallbacksAndMessages(null)
        currTime = 0
        isStart = false
    }

    fun starCountDown(time: Long) {
        if (isStart) {
            throw  IllegalStateException("repeat start ！！")
        }
        currTime = time
        mHandler.postDelayed(countDownTask, delayMillis)
        isStart = true
    }
}
