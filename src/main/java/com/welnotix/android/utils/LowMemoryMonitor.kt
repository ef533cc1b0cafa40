/*
 * Checks the app's Java heap and sd card free space once a minute on its own background thread,
 * and tells observers on the main thread when memory or storage runs low. startMonitorLowMemory
 * must run first: it loads the thresholds, creates the handler and posts the runnable, which
 * reposts itself after every check. The heap check leaves a gap between the upper and lower
 * thresholds, so the low-memory flag is set above the max, cleared below the min and left
 * unchanged in between. While the heap stays high, the monitor also clears Glide's memory cache
 * and may report a large thread count once. Other helpers read memory and thread figures from
 * /proc/self/status and estimate this process's CPU share from /proc or top.
 */
package com.welnotix.android.utils

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.text.TextUtils

import com.bumptech.glide.Glide
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.cloudapi.data.MemoryThresholdData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.utils.okhttp.utils.NetWorkUtils
import com.welnotix.android.utils.report.MemeReporter

import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.util.concurrent.atomic.AtomicBoolean

object LowMemoryMonitor {
    private val TAG = "LowMemoryMonitor"
    /**
     * One minute in milliseconds (1 * 60 * 1000 = 60000); both the first check and each repeat are
     * delayed by this much.
     */
    private const val MEMORY_MONITOR_INTERVAL = 1 * 60 * 1000L

    /**
     * Written on the monitor thread: set to true when the heap goes over the max threshold and to
     * false once it falls below the min.
     */
    var isLowMemory = AtomicBoolean(false)
    /**
     * Holds the result of the latest sd card check on every run, and blocks the 'memory recovered'
     * notification while storage is low.
     */
    var isLowSdCardMemory = AtomicBoolean(false)
    /**
     * Holds the max and min heap-use percentages and the minimum sd card free percentage;
     * startMonitorLowMemory replaces this default with the values from PropertiesUtils.
     */
    var memoryThreshold = MemoryThresholdData()
    /**
     * Stays null until startMonitorLowMemory runs; the runner reposts itself through it, so while
     * it is null no further checks are scheduled.
     */
    private var lowMemoryMonitorHandler: Handler? = null
    var lowMemoryHint = AtomicBoolean(false)

    /**
     * Nothing here checks for an existing handler, so each call starts another thread and another
     * self-rescheduling chain.
     */
    fun startMonitorLowMemory() {
        val lowMemoryMonitorThread = HandlerThread("thread_monitor_low_memory")
        // Resets the start time that getProcessMemoryUsage measures its elapsed seconds from.
        useTime = System.currentTimeMillis()
        // The thread must be started before its looper is read, because HandlerThread returns no
        // looper until it is running and the !! below would throw.
        lowMemoryMonitorThread.start()
        memoryThreshold = PropertiesUtils.getMemoryThresholdData()
        lowMemoryMonitorHandler = Handler(lowMemoryMonitorThread.looper!!)
        lowMemoryMonitorHandler?.postDelayed(releaseMemoryCacheRunner, MEMORY_MONITOR_INTERVAL)
    }

    /**
     * Set when the object is first loaded and reset by startMonitorLowMemory.
     */
    private var useTime = System.currentTimeMillis()
    /**
     * Runs only when thread reporting is enabled in PropertiesUtils, and sends at most one report
     * because isReport is never cleared in this object.
     */
    private fun report2Elk() {
        if (!PropertiesUtils.getReportThread()) return
        if(!isReport && (System.currentTimeMillis() - lastCheckTime) >= 120 * 1000) {
            val builder = StringBuilder()
            // The first call only counts threads (false, no builder); the second call, with true,
            // fills builder with the per-thread dump that is sent as the second event.
            val count = LogUtils.printAllThread(false, null)
            LogUtils.i("OutOfMemoryError", "当前线程总数：${count}")
            // Reports only above 250 threads: 251 sends both events, 250 sends none. The flush
            // below runs either way.
            if (!isReport && count > 250) {
                MemeReporter.instance.reportEvent("thread_count_over", "pthread_create", "当前线程总数:${count}")
                LogUtils.printAllThread(true, builder)
                MemeReporter.instance
                    .reportEvent("thread_count_over", "getAllThreads", builder.toString())
                isReport = true
            }
            MemeReporter.instance.flush()
        }
    }

    /**
     * Set to true after the first thread-count report.
     */
    private var isReport = false
    private var lastCheckTime = 0

    // Checks heap and sd card usage on the monitor thread and reschedules itself
    private val releaseMemoryCacheRunner: Runnable = object : Runnable {
        // The sd card branch comes first, so while storage is low the heap threshold is not
        // checked and isLowMemory keeps its previous value.
        override fun run() {
            val heapStatus = currentHeapStatus
            if (heapStatus != null) {
                isLowSdCardMemory.set(heapStatus.isOverSdcardFreePrecent)
                if (heapStatus.isOverSdcardFreePrecent) {
                    // Observers are notified on the main thread through Manager. This fires on
                    // every run while storage stays low, not only when the state changes.
                    Manager.instance().executeMain {
                        DataChangeNotification.getInstance().notifyDataChanged(
                            IssueKey.ISSUE_LOW_SDCARD_MEMORY,
                            heapStatus.isOverSdcardFreePrecent
                        )
                    }
                } else if (heapStatus.isOverThreshold) {
                    // Notifies only when memory first becomes low, but the report and cache clear
                    // below run on every over-threshold check.
                    if (!isLowMemory.get()) {
                        LogUtils.i(TAG, "通知达到阈值")
                        Manager.instance().executeMain {
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_LOW_MEMORY, true)
                        }
                    }
                    report2Elk()
                    isLowMemory.set(true)

                    // Glide's clearMemory must be called on the main thread, so it is posted
                    // there; the exception is caught and printed so a failed clear does not crash
                    // the main thread.
                    Manager.instance().executeMain {
                        try {
                            Glide.get(BaseApplication.mContext)?.clearMemory()
                        } catch (e:Exception) {
                            e.printStackTrace()
                        }
                    }

                } else if (heapStatus.isAafeRange) {
                    // Sends 'recovered' only when leaving a low-memory state while storage is not
                    // low. With max 85 and min 50, a heap dropping from 90% to 40% clears the
                    // flag, while 60% leaves it set.
                    if (isLowMemory.get() && !isLowSdCardMemory.get()) {
                        LogUtils.i(TAG, "通知解除限制")
                        Manager.instance().executeMain {
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_LOW_MEMORY, false)
                        }

                    }
                    isLowMemory.set(false)
                }
            }
            lowMemoryMonitorHandler?.postDelayed(this, MEMORY_MONITOR_INTERVAL)
        }
    }
    /**
     * Kept open between cPUData calls and rewound with seek instead of being reopened.
     */
    private var mProcStatFile: RandomAccessFile? = null
    private var mAppStatFile: RandomAccessFile? = null
    /**
     * Previous totals in clock ticks. They are null until the first sample, so the first call only
     * sets the baseline.
     */
    private var mLastCpuTime: Long? = null
    private var mLastAppCpuTime: Long? = null

    @JvmStatic
    fun getProcessMemoryUsage(): SysStatus {
        var reader: RandomAccessFile? = null
        var sysStatus = SysStatus()
        // Seconds since monitoring started; 90500 ms elapsed gives 90 because of integer division.
        sysStatus.useTime = (System.currentTimeMillis() - useTime) / 1000
        try {
            reader = RandomAccessFile("/proc/self/status", "r")
            var line: String?
            while (reader.readLine().also { line = it } != null) {
                if (TextUtils.isEmpty(line)) {
                    continue
                }
                // VmSize is matched without its colon, unlike VmRSS, and the 'kB' test skips any
                // matching line that has no unit.
                if (line!!.startsWith("VmSize") && line!!.contains("kB")) {
                    // A line like 'VmRSS:   123456 kB' splits on whitespace into ['VmRSS:',
                    // '123456', 'kB'], so the number is at index 1.
                    val fields = line!!.split("\\s+".toRegex()).toTypedArray()
                    if (fields.size > 1) {
                        sysStatus.vssKbSize = fields[1].toLong()
                    }
                    continue
                }
                if (line!!.startsWith("VmRSS:") && line!!.contains("kB")) {
                    val fields = line!!.split("\\s+".toRegex()).toTypedArray()
                    if (fields.size > 1) {
                        sysStatus.rssKbSize = fields[1].toLong()
                    }
                    continue
                }
                // Threads has no unit, so it is matched without the kB test.
                if (line!!.startsWith("Threads:")) {
                    val fields = line!!.split("\\s+".toRegex()).toTypedArray()
                    if (fields.size > 1) {
                        sysStatus.threadsCount = fields[1].toInt()
                    }
                    continue
                }
            }
        } catch (e: IOException) {
            // Only IOException is caught; fields parsed before a read error are still returned.
            e.printStackTrace()
        } finally {
            closeQuietly(reader)
        }
        // pssKbSize, totalByteSize and javaHeapByteSize are not set here and stay 0.
        return sysStatus
    }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        // A null argument does nothing, and close errors are swallowed so this can be called from
        // finally blocks.
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
            }
        }
    }


    /**
     * Computed fresh on every access. Heap use is a percentage of the VM's maximum heap: 400 MB
     * used of a 512 MB max gives 78.125, which is over a max threshold of 75.
     */
    private val currentHeapStatus: HeapStatus
        get() {
            val status = HeapStatus()
            status.max = Runtime.getRuntime().maxMemory()
            status.used = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()
            val thresholdCurrent = status.used * 100.0f / status.max
            LogUtils.i(TAG, "currentHeapStatus = $thresholdCurrent   $memoryThreshold")
            status.isOverThreshold = thresholdCurrent > memoryThreshold.max
            // Only values strictly below min count as safe. Values from min up to max set neither
            // flag, which is the gap the runner relies on.
            status.isAafeRange = thresholdCurrent < memoryThreshold.min
            status.sdcardFreePrecent = EnvironmentUtils.getSDAvailableSizePrecent()
            // Storage counts as low when the measured free percentage is below the configured one;
            // 8 free against a threshold of 10 sets it.
            status.isOverSdcardFreePrecent =
                memoryThreshold.sdcardFreePrecent > status.sdcardFreePrecent
            LogUtils.i(TAG, "heapStatus = $status ")
            return status
        }

    /**
     * Result of one heap and sd card check; isAafeRange defaults to true, but currentHeapStatus
     * always overwrites it.
     */
    class HeapStatus {
        var max = 0L
        var used = 0L
        var isOverThreshold = false
        var isAafeRange = true
        var sdcardFreePrecent = 0f
        var isOverSdcardFreePrecent = false

        /**
         * Sizes are formatted through NetWorkUtils for the log line in currentHeapStatus.
         */
        override fun toString(): String {
            return "HeapStatus(max=" + NetWorkUtils.getPrintSizeForSpannable(max) + ", used=" + NetWorkUtils.getPrintSizeForSpannable(
                used
            ) +
                    ", isOverThreshold=" + isOverThreshold +
                    ", isAafeRange=" + isAafeRange + ")" + " , sdcardFreePrecent=" + sdcardFreePrecent + " , isOverSdcardFreePrecent:" + isOverSdcardFreePrecent
        }
    }


    /**
     * Result holder for getProcessMemoryUsage; sizes read from /proc/self/status are in kB.
     */
    class SysStatus {
        var vssKbSize: Long = 0
        var rssKbSize: Long = 0
        var threadsCount = 0
        var pssKbSize: Long = 0
        var useTime: Long = 0
        var totalByteSize: Long = 0
        var javaHeapByteSize: Long = 0
    }

    // Column index of the "CPU" header in a line of top output, or -1
    private fun getCPUIndex(tempCpu: String?): Int {
        // Matches any token that contains CPU, so a header like 'PID USER PR NI VIRT RES SHR S
        // %CPU %MEM TIME+ ARGS' returns 8 for '%CPU'.
        if (tempCpu?.contains("CPU") == true) {
            val cpuSplit = tempCpu.split("\\s+".toRegex()).toTypedArray()
            for (i in 0 until cpuSplit.size) {
                if (cpuSplit[i].contains("CPU")) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Used before Android O: this process's share of all CPU ticks since the previous call, as a
     * percentage.
     */
    private val cPUData: Float
        get() {
            var result = 0f
            try {
                if (mProcStatFile == null || mAppStatFile == null) {
                    mProcStatFile = RandomAccessFile("/proc/stat", "r")
                    mAppStatFile = RandomAccessFile("/proc/" + android.os.Process.myPid() + "/stat", "r")
                } else {
                    mProcStatFile!!.seek(0L)
                    mAppStatFile!!.seek(0L)
                }
                // A missing line becomes an empty string whose split has no index 2, so parsing
                // throws and the catch returns 0.
                val procStatString = mProcStatFile!!.readLine() ?: ""
                val appStatString = mAppStatFile!!.readLine() ?: ""
                // Splitting on single spaces leaves an empty token for the double space after
                // 'cpu', so indices 2 to 8 are user, nice, system, idle, iowait, irq and softirq.
                val procStats =
                    procStatString.split(" ".toRegex()).toTypedArray()
                val appStats =
                    appStatString.split(" ".toRegex()).toTypedArray()
                val cpuTime = java.lang.Long.parseLong(procStats[2]) + java.lang.Long.parseLong(
                    procStats[3]
                ) + java.lang.Long.parseLong(procStats[4]) + java.lang.Long.parseLong(
                    procStats[5]
                ) + java.lang.Long.parseLong(
                    procStats[6]
                ) + java.lang.Long.parseLong(procStats[7]) + java.lang.Long.parseLong(
                    procStats[8]
                )
                // Indices 13 and 14 are this process's utime and stime in its stat line.
                val appTime = java.lang.Long.parseLong(appStats[13]) + java.lang.Long.parseLong(
                    appStats[14]
                )
                // The first sample only records the baseline
                if (mLastCpuTime == null && mLastAppCpuTime == null) {
                    mLastCpuTime = cpuTime
                    mLastAppCpuTime = appTime
                    return result
                }
                // If the app used 30 ticks while the system total advanced 600, the result is 30 /
                // 600 * 100 = 5.
                result = (appTime - mLastAppCpuTime!!).toFloat() / (cpuTime - mLastCpuTime!!).toFloat() * 100f
                mLastCpuTime = cpuTime
                mLastAppCpuTime = appTime
            } catch (e: Exception) {
                LogUtils.e(TAG, e.message)
            }
            return result
        }

    private val cpuPercentage: Float
        get() {
            // Android O and later use the reading from top; older versions read /proc directly.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) cpuDataForO else cPUData
        }

    /**
     * Runs 'top -n 1' once and reads this process's value from the CPU column.
     */
    private val cpuDataForO: Float
        get() {
            var process: Process? = null
            return try {
                var result = 0f
                process = Runtime.getRuntime().exec("top -n 1")
                val br = BufferedReader(InputStreamReader(process.inputStream))
                var cpuIndex = -1
                var tempCpu: String?
                while (br.readLine().also { tempCpu = it } != null) {
                    // Trimming removes leading spaces, so the pid check below can match rows where
                    // the pid is right-aligned.
                    tempCpu = tempCpu!!.trim { it <= ' ' }
                    if (TextUtils.isEmpty(tempCpu)) {
                        continue
                    }
                    val tempIndex = getCPUIndex(tempCpu)
                    // Header lines only update the column index, and a process row is used only
                    // after a header has been seen.
                    if (tempIndex != -1) {
                        cpuIndex = tempIndex
                        continue
                    }
                    if (tempCpu!!.startsWith(android.os.Process.myPid().toString()) && cpuIndex != -1) {
                        val cpu = tempCpu!!.split("\\s+".toRegex()).toTypedArray()
                        // Rows shorter than the header column are skipped.
                        if (cpu.size <= cpuIndex) {
                            continue
                        }
                        var cpuApp = cpu[cpuIndex]
                        if (cpuApp.endsWith("%")) {
                            cpuApp = cpuApp.substring(0, cpuApp.lastIndexOf("%"))
                        }
                        // Divides by the core count, so '40%' on 8 cores gives 5.
                        result = cpuApp.toFloat() / Runtime.getRuntime().availableProcessors()
                        break
                    }
                }
                result
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure, including a missing top command, gives 0.
                0f
            } finally {
                // The top process is destroyed whether or not parsing succeeded.
                process?.destroy()
            }
        }
}
