/*
 * Checks the app's Java heap once a minute on its own background thread after start(), comparing
 * used heap as a percent of the runtime maximum against upper and lower thresholds loaded at
 * start. Going above the upper bound notifies low-memory listeners once and asks caches and Glide
 * to free memory on every check. Dropping below the lower bound notifies the recovery once.
 * overThresholdFlag carries the state between checks.
 */
package com.welnotix.android.framework.utils

import android.os.Handler
import android.os.HandlerThread
import com.bumptech.glide.Glide
import com.welnotix.android.cloudapi.data.MemoryThresholdData
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.utils.okhttp.utils.NetWorkUtils
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import java.util.concurrent.atomic.AtomicBoolean

object LowMemoryMonitor {
    private val TAG = "LowMemoryMonitor"
    /**
     * Milliseconds before the first check and between checks, so the first measurement happens a
     * minute after start().
     */
    private val checkInterval: Long = 60 * 1000
    private var monitorHandler: Handler? = null
    /**
     * Read before it is set, so listeners are notified only when the state changes.
     */
    var overThresholdFlag = AtomicBoolean(false)
    var notifyFlag = AtomicBoolean(false)
    /**
     * Replaced in start(); max and min are compared as percentages of the maximum heap.
     */
    private var thresholds = MemoryThresholdData()

    init {
        System.currentTimeMillis()
    }

    private fun measureHeap(): HeapStatus? {
        val heapStatus = HeapStatus()
        heapStatus.max = Runtime.getRuntime().maxMemory()
        heapStatus.used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
        // For example, 460 MB used of a 512 MB maximum gives about 89.8.
        val currentHeapStatus = heapStatus.used * 100.0f / heapStatus.max
        LogUtils.i(TAG, "currentHeapStatus = " + currentHeapStatus + "   " + thresholds)

        // A value between min and max sets neither flag, so the task leaves the state as it was,
        // which keeps notifications from flapping around one limit.
        heapStatus.isOverThreshold = currentHeapStatus > thresholds.max
        heapStatus.isAafeRange = currentHeapStatus < thresholds.min
        LogUtils.i(TAG, "heapStatus = " + heapStatus + " ")

        return heapStatus
    }

    fun start() {
        val monitorThread = HandlerThread("thread_monitor_low_memory")
        System.currentTimeMillis()
        monitorThread.start()
        thresholds = PropertiesUtils.getMemoryThresholdData()
        // The task and every reschedule run on this thread's looper, off the main thread.
        monitorHandler = Handler(monitorThread.looper!!)
        monitorHandler?.postDelayed(monitorTask, checkInterval)
    }

    // Checks heap usage periodically and reschedules itself on the monitor thread
    private val monitorTask: Runnable = Runnable {
        val heapStatus = measureHeap()
        if (heapStatus != null) {
            if (heapStatus.isOverThreshold) {
                if (!overThresholdFlag.get()) {
                    LogUtils.i(TAG, "通知达到阈值")
                    Manager.instance().execute {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOW_MEMORY, true)
                    }
                }
                overThresholdFlag.set(true)
                // Unlike the notification, the release is queued on every over-threshold check,
                // and exceptions are caught inside the queued work.
                Manager.instance().execute {
                    try {
                        Cache.releaseMemory()
                        Glide.get(BaseApplication.application)?.clearMemory()
                    } catch (exp: Exception) {
                        exp.printStackTrace()
                    }
                }
            } else if (heapStatus.isAafeRange) {
                if (overThresholdFlag.get()) {
                    LogUtils.i(TAG, "通知解除限制")
                    Manager.instance().execute {
                        DataChangeNotification.getInstance().notifyDataChanged(
                            IssueKey.ISSUE_LOW_MEMORY,
                            false
                        )
                    }
                }
                overThresholdFlag.set(false)
            }
        }
        // Rescheduled whichever branch ran, so checks keep going.
        monitorHandler?.postDelayed(monitorTask, checkInterval)
    }

    internal class SysStatus

    internal class HeapStatus {
        var max: Long = 0
        var used: Long = 0
        var isOverThreshold = false
        var isAafeRange = true
        override fun toString(): String {
            return ("HeapStatus(max=" + NetWorkUtils.formatBytes(max) + ", used=" + NetWorkUtils.formatBytes(used) + ", isOverThreshold=" + isOverThreshold + ", isAafeRange=" + isAafeRange + ")")
        }
    }
}
