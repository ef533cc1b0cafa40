/*
 * Counts seconds on a background Timer thread and calls the callback when the count equals
 * freeUserTime; start first stops any previous timer, zeroing the count.
 */
package com.welnotix.android.utils.time

import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.Timer
import java.util.TimerTask

object TimeManager {
    private var timer: Timer? = null
    private var task: TimerTask? = null
    var time = 0
    fun start(freeUserTime: Int, callback: () -> Unit) {
        stop()
        timer = Timer()
        val newTask = object : TimerTask() {
            override fun run() {
                // The first run is immediate, so with freeUserTime 3 the callback fires about two
                // seconds after start.
                time++
                if (time == freeUserTime) {
                    callback()
                }
                LogUtils.i("TimeManager", "time=$time, freeUserTime=$freeUserTime")
            }
        }
        task = newTask
        timer?.schedule(newTask, 0, 1000)
    }

    fun stop() {
        time = 0
        timer?.cancel()
        timer = null
        task?.cancel()
        task = null
    }

    fun reset() {
        time = 0
    }

}
