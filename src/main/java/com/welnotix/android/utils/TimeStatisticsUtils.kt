/*
 * Measures elapsed wall-clock milliseconds between named markers using two independent mechanisms.
 * In the first, start wipes mTimes and the logs buffer and records the first timestamp. Then mark
 * measures from a stored tag and stores its own time, and end measures a tag against its own
 * earlier time, optionally toasting and dumping the log buffer when a threshold is exceeded. In
 * the second, calculateStartTime and getCalculateTime use calTimeMap as one-shot start and stop
 * pairs, both gated by report.
 */
package com.welnotix.android.utils

import android.widget.Toast

import com.welnotix.android.base.BaseApplication
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils

import java.io.FileWriter

import kotlin.jvm.JvmStatic

object TimeStatisticsUtils {
    var report = true
    /**
     * Insertion-ordered markers; entries persist until start clears them all or the three-argument
     * end removes one.
     */
    var mTimes: MutableMap<String, Long> = LinkedHashMap()
    val TAG = "TimeStatisticsUtils"
    /**
     * Accumulates every measured line since the last start; it is only printed when end exceeds
     * its threshold with showWarning set.
     */
    var logs = StringBuilder()
    var calTimeMap: HashMap<String, Long> = HashMap()
    @JvmField
    val START_APP = "startApp"
    const val APPLICATION_START = "application_start"
    const val SPLASH_FRAGMENT_PREPARELAUNCH = "prepareLaunch"
    const val SPLASH_STAY = "splash_stay"
    const val COLD_START = "cold_start"
    const val HOT_START = "hot_start"

    val START_ROOM_LIVE = "start_room_live"

    //登录后的首屏
    const val COLD_START_LOGIN = "cold_start_login"
    const val HOT_START_LOGIN = "hot_start_login"
    //splash停留时间埋点是否已上报
    @JvmField
    var hasReportStartTime = false
    /**
     * 标记开始 tag为键值
     *
     * @param tag 标记名称
     */
    @JvmStatic
    fun start(tag: String) {
        val time = System.currentTimeMillis()
        // Earlier markers are discarded, so marks that reference tags recorded before this start
        // return 0.
        mTimes.clear()
        logs.clear()
        mTimes[tag] = time
    }

    /**
     * 计算当前标记到上次标记的时间差
     *
     * @param markTag 当前标记的名称
     * @param startTag 起始标记的名称
     * @return 与上次标记的时间差
     */
    @JvmStatic
    fun mark(markTag: String, startTag: String): Long {
        var ret: Long = 0
        val time = System.currentTimeMillis()
        // A missing startTag yields 0 but markTag is still stored, so later marks can measure from
        // it; e.g. start("a") at 1000 then mark("b","a") at 1250 returns 250 and stores b=1250.
        if (mTimes.containsKey(startTag)) {
            val start = mTimes[startTag]!!
            ret = time - start
            val log = "$startTag -- $markTag 耗时 = $ret"
            addLog(log)
            LogUtils.d(TAG, log)
        }
        mTimes[markTag] = time
        return ret
    }

    /**
     * 计算当前标记到上次标记的时间差  如果大于设定的值 则提示当前设备 耗时过长
     *
     * @param tag 当前标记的名称
     * @return 与上次标记的时间差
     */
    @JvmStatic
    fun end(tag: String, max: Long, showWarning: Boolean): Long {
        // Measuring tag against itself gives the time since tag was last stored; a never-stored
        // tag gives 0, which cannot exceed a non-negative max.
        val ret = mark(tag, tag)
        //大于指定时间 提示当前开发人员检查性能(只有在非正式版本下才生效 Toast当前耗时)
        if (showWarning && ret > max) {
            val msg =
                "$tag 耗时$ret 超过阀值$max  当前统计结果已经写入文件  请通知开发人员检查是否正常"
            showToast(msg)
            addLog(msg)
            writeToFile()
        }
        // After removal, a repeated end on this tag returns 0 until it is marked again.
        mTimes.remove(tag)
        return ret
    }

    fun addLog(msg: String) {
        logs.append(msg).append("\n")
    }

    @JvmStatic
    fun end(tag: String) {
        mark(tag, tag)
    }

    /**
     * 提示消息
     *
     * @param mesage 消息内容
     */
    fun showToast(mesage: String) {
        if (EnvironmentUtils.Config.isTestMode()) {
            Toast.makeText(BaseApplication.mContext, mesage, Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 将统计结果输出到日志
     */
    private fun writeToFile() {
        // Writes the accumulated buffer to the log at info level rather than to a file.
        LogUtils.i(TAG, logs.toString())
    }

    /**
     * 关闭资源
     *
     * @param fileWriter
     */
    private fun close(fileWriter: FileWriter?) {
        // Close failures are swallowed after printing the stack trace.
        try {
            if (null != fileWriter) {
                fileWriter.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun calculateStartTime(event: String) {
        // With report off nothing is recorded and getCalculateTime returns -1.
        if (!report) {
            return
        }
        val endTime = System.currentTimeMillis()
        calTimeMap[event] = endTime
    }

    fun getCalculateTime(event: String) : Long {
        if (!report) {
            return -1
        }
        val endTime = System.currentTimeMillis()
        // E.g. calculateStartTime("cold_start") at 5000 then getCalculateTime at 5800 gives 800
        // and removes the entry, so a second call returns -1.
        val startTime = calTimeMap[event]
        return if (startTime == null) {
            -1
        } else {
            calTimeMap.remove(event)
            endTime - startTime
        }
    }

    private fun clearTimeCalculate(event: String) {
        calTimeMap.remove(event)
    }

    /**
     * Drops pending cold and hot start entries so later lookups for them return -1.
     */
    fun clearStartTimeCalculate() {
        clearTimeCalculate(COLD_START)
        clearTimeCalculate(HOT_START)
    }

}
