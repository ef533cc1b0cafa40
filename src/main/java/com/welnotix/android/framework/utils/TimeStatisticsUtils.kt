/*
 * Measures wall-clock intervals between named points. Millisecond timestamps are held per tag in
 * one shared map, and their log lines are collected in one shared buffer. startTiming resets both
 * and records a start tag. markElapsed measures from a start tag and stores the mark's own time.
 * finishTiming measures against the tag's last stored time and removes it. When notice is
 * requested and the threshold is exceeded, it also shows a debug toast and logs the buffer.
 */
package com.welnotix.android.framework.utils

import android.widget.Toast
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.LinkedHashMap
import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

object TimeStatisticsUtils {
    @JvmField
    val appStartTag = "startApp"
    private val roomStartTag = "start_room_live"
    private val timestamps: LinkedHashMap<String, Long> = LinkedHashMap()
    private val logTag = TimeStatisticsUtils::class.java.simpleName
    private val logStr = StringBuilder()

    @JvmStatic
    fun startTiming(tag: String) {
        val startMillis = System.currentTimeMillis()
        // Clearing here means only one timing session exists at a time; times and log lines from
        // any earlier session are discarded.
        timestamps.clear()
        logStr.clear()
        timestamps[tag] = startMillis
    }

    @JvmStatic
    fun markElapsed(markTag: String, startTag: String): Long {
        val endMillis = System.currentTimeMillis()
        var elapsed = 0L
        timestamps[startTag]?.let {
            elapsed = endMillis - it
            val log = "$startTag -- $markTag 耗时 = $elapsed"
            appendLog(log)
            LogUtils.d(logTag, log)
        }
        timestamps[markTag] = endMillis
        return elapsed
    }

    @JvmStatic
    fun finishTiming(tag: String, threshold: Long, needNotice: Boolean): Long {
        // Passing the tag as both mark and start measures from that tag's last stored time, then
        // overwrites it with now just before removal.
        val elapsed = markElapsed(tag, tag)
        if (!needNotice) {
            timestamps.remove(tag)
            return elapsed
        }
        var mesage = "$tag 耗时$elapsed 超过阀值$threshold"
        // An elapsed time equal to the threshold does not trigger the toast or the log flush.
        if (elapsed > threshold) {
            mesage += "  当前统计结果已经写入文件  请通知开发人员检查是否正常"
            showToast(mesage)
            appendLog(mesage)
            flushLog()
        }

        timestamps.remove(tag)

        return elapsed
    }

    private fun flushLog() {
        LogUtils.info(logTag, logStr.toString())
    }

    fun appendLog(msg: String) {
        logStr.append(msg)
        logStr.append("\n")
    }

    fun getRoomStartTag(): String {
        return roomStartTag
    }

    fun showToast(mesage: String) {
        if (EnvironmentUtils.Config.isDebug()) {
            Toast.makeText(
                BaseApplication.context,
                mesage,
                Toast.LENGTH_LONG
            ).show()
        }
    }
}
