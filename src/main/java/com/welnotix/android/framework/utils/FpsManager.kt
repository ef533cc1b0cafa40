/*
 * Estimates the display frame rate by counting Choreographer frame callbacks and logging the count
 * from a Handler task that repeats every second. FrameRateRunnable plays both roles, so doFrame
 * and run share frameCount. start posts both only when running is true.
 */
package com.welnotix.android.framework.utils

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import androidx.annotation.RequiresApi
import com.welnotix.android.sdk.lib.util.LogUtils

object FpsManager {

    private val handler: Handler = Handler(Looper.getMainLooper())
    private var running = false

    /**
     * 上一次计算是毫秒数
     */
    var lastTimeMillis: Long = 0

    /**
     * 帧率
     */
    private var fps = 60

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    fun start() {

        // 开始运行
        if (running) {
            handler.postDelayed(frameRateRunnable, 1000)
            Choreographer.getInstance().postFrameCallback(frameRateRunnable)
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private val frameRateRunnable: FrameRateRunnable = FrameRateRunnable()

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private class FrameRateRunnable : Runnable, Choreographer.FrameCallback {

        /**
         * 屏幕刷新的帧数
         */
        private var frameCount = 0

        override fun doFrame(frameTimeNanos: Long) {
            // Reposting inside doFrame keeps one callback per frame for as long as it runs.
            frameCount++
            Choreographer.getInstance().postFrameCallback(this)
        }

        override fun run() {
            fps = frameCount
            if (fps > 60) {
                fps = 60
            }
            // time is the real gap since the previous run, so the logged rate rescales the count
            // with integer division; e.g. 60 frames over 1000 ms logs 60, and over 1200 ms logs
            // 50. On the first run lastTimeMillis is 0, so the gap spans the whole wall-clock
            // time.
            val time = System.currentTimeMillis() - lastTimeMillis
            frameCount = 0
            if (time != 0L) {
                LogUtils.d(
                    "FpsManager",
                    "fps time $time" + "帧率：" + fps * 1000 / time
                )
            }
            lastTimeMillis = System.currentTimeMillis()
            handler.postDelayed(this, 1000)
        }
    }

}
