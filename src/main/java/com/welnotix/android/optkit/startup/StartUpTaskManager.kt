/*
 * Collects Runnables and later posts them to the main thread in the order they were added, and
 * wraps Debug method tracing behind a flag check.
 */
package com.welnotix.android.optkit.startup

import android.content.Context
import android.os.Debug
import android.os.Handler
import android.os.Looper
import com.welnotix.android.sdk.lib.util.LogUtils
import java.io.File

object StartUpTaskManager {
    val TAG = "StartupOptimize"
    /**
     * Insertion order is the order in which executeTask posts. A Runnable that is already in the
     * list (by equals) is not added again.
     */
    private val taskList = mutableListOf<Runnable>()
    private var handler: Handler = Handler(Looper.getMainLooper())

    private var openTrace = false
    fun getOpenTrace(): Boolean {
        return openTrace
    }

    fun setOpenTrace(openTrace: Boolean) {
        this.openTrace = openTrace
    }

    fun initTrace(context: Context) {
        val file = context.getExternalFilesDir("android")
        traceFile = File(file, "meme_methods.trace")
    }

    private lateinit var traceFile: File
    fun startAppTrace() {
        if (isOpenTrace()) {
            LogUtils.d(TAG, "startAppTrace:" + traceFile.absolutePath)
            Debug.startMethodTracing(
                traceFile.absolutePath,
                10 * 1024 * 1024
            )
        }
    }

    fun stopAppTrace() {
        if (isOpenTrace()) {
            LogUtils.d(TAG, "stopAppTrace:" + traceFile.absolutePath)
            Debug.stopMethodTracing()
        }
    }

    private fun isOpenTrace(): Boolean {
        return false
    }

    fun addTask(runnable: Runnable) {
        if (!taskList.contains(runnable)) {
            taskList.add(runnable)
        }
    }

    fun executeTask() {
        taskList.forEach {
            handler.post(it)
        }
        // Clearing after posting means each added task is posted once per executeTask call. Tasks
        // added afterwards wait for the next call.
        taskList.clear()
    }

    fun clearAllTask() {
        taskList.clear()
        // Passing null removes every callback and message still queued on this Handler, so tasks
        // posted by executeTask that have not yet run are dropped.
        handler.removeCallbacksAndMessages(null)
    }
}
