/*
 * Counts frames drawn on the main thread and, every five seconds, logs the resulting frame rate
 * and the current thread count. One object serves as both a Choreographer frame callback, which
 * increments a counter and re-registers itself on every frame, and a main-thread Runnable, which
 * reads, clamps and resets that counter and then reschedules itself. Monitoring starts only when
 * fpsOpen is true.
 */
package com.welnotix.android.utils

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.toast
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 *    fps 统计帧率，并监控当前线程数
 */

object FpsManager {

    private val TAG = "FpsManager"

    /**
     * The clamp in run() is derived from this window: 60 × 5000 / 1000 = 300 frames at most.
     */
    private val FPS_SAMPLING_TIME = 5 * 1000; //帧率统计的采样时间，单位毫秒

    var testThread = false

    private var fpsOpen = false

    private val mMainHandler = Handler(Looper.getMainLooper())
    /**
     * A single instance is shared by the handler and the Choreographer, so both read and write the
     * same counter.
     */
    private val mRateRunnable = FrameRateRunnable()

    private val MAX_FRAME_RATE = 60
    private val NORMAL_SAMPLING_TIME = 500

    private var mLastFrameRate = MAX_FRAME_RATE

    fun startMonitorFrameInfo() {

        if (fpsOpen)
        {
            mMainHandler.postDelayed(mRateRunnable, FPS_SAMPLING_TIME.toLong())
            Choreographer.getInstance().postFrameCallback(mRateRunnable)
        }
    }

    @NBSInstrumented
    private class FrameRateRunnable : Runnable, Choreographer.FrameCallback {

        /**
         * Counts frames across the whole sampling window since the last run(), not per second.
         */
        private var totalFramesPerSecond: Int = 0
        override fun run() {
            // Clamped to 60 per second of the sampling window so the logged rate never exceeds the frame rate ceiling.
            mLastFrameRate = totalFramesPerSecond
            if (mLastFrameRate > MAX_FRAME_RATE * FPS_SAMPLING_TIME / 1000) {
                mLastFrameRate = MAX_FRAME_RATE * FPS_SAMPLING_TIME / 1000
            }

            var time = System.currentTimeMillis() - lastRunTime
            if (time != 0L) {
                // Converts frames to a per-second rate using Long division; for example, 250
                // frames over 5000 ms gives 250000 / 5000 = 50.
                LogUtils.d(TAG, "fps time $time" + "帧率：" + (mLastFrameRate.toFloat() * 1000).toInt() / time)
            }

            //监控一下当前线程数
            val count = LogUtils.printAllThread(false)
            if (count > 280) {
                toast("当前线程数目超过200，请检查")
                LogUtils.printAllThread(true, StringBuilder())
            }
            LogUtils.i("threadCount", "当前线程总数：$count")

            // The timestamp and the counter are reset together, so the next window measures only
            // frames drawn after this point.
            lastRunTime = System.currentTimeMillis()
            totalFramesPerSecond = 0
            mMainHandler.postDelayed(this, FPS_SAMPLING_TIME.toLong())
        }

        // Choreographer is available on API >= 16
        override
        fun doFrame(frameTimeNanos: Long) {
            // A Choreographer callback fires only once, so it is re-posted here; without this,
            // counting would stop after the first frame.
            totalFramesPerSecond++
            Choreographer.getInstance().postFrameCallback(this)
        }
    }

    var lastRunTime = 0L
}
