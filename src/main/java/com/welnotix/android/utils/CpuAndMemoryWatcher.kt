/*
 * Samples heap usage from Runtime and the highest per-core CPU frequency from sysfs, and compares
 * both with a low-performance config read from FlintCache. getCpuMaxHz caches the frequency that
 * getCpuRunningMaxHz scans for.
 */
package com.welnotix.android.utils

import android.util.Log
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.cache.FlintCache
import java.io.BufferedReader
import java.io.FileReader

object CpuAndMemoryWatcher {

    val TAG = "CpuAndMemoryWatcher"
    private var cpuMaxHz = 0L
    var cpuCoreCount = Runtime.getRuntime().availableProcessors()


    /**
     * Share of the maximum heap the runtime has not yet claimed; free space inside the claimed
     * heap is not counted.
     */
    fun getCurrentRemaindMemoryPrecent():Float {
        return (Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory()) * 100.0f/Runtime.getRuntime().maxMemory()
    }

    fun getCurrentUsedMemoryPrecent():Float {
        return (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) * 100.0f/Runtime.getRuntime().maxMemory()
    }

    /**
     * Stays 0 if the scan finds nothing, so each call scans again.
     */
    fun getCpuMaxHz():Long {
        if (cpuMaxHz<=0) {
            getCpuRunningMaxHz()
        }
        return cpuMaxHz
    }

    /**
     * 获取CPU运行最大频率
     */
    fun getCpuRunningMaxHz() :String{
        val stringBuilder = StringBuilder()
        stringBuilder.append("CPU核心数:" + cpuCoreCount + "   \n")
        try {
            (0 until cpuCoreCount).forEach {
                // Values are in kHz; a failure on any core stops the loop, keeps the maximum seen
                // so far and returns the fallback text.
                val path = "/sys/devices/system/cpu/cpu$it/cpufreq/cpuinfo_max_freq"
                val reader = FileReader(path)
                val bre = BufferedReader(reader)
                val line = bre.readLine()
                bre.close()
                val currentCpuMax = line.toLong()
                if (cpuMaxHz < currentCpuMax) {
                    cpuMaxHz = currentCpuMax
                }
                stringBuilder.append("CPU" + it + ": " + currentCpuMax + " kHz" + "\n")

            }

            LogUtils.d(TAG, stringBuilder.toString())
            return stringBuilder.toString()
        } catch (e: Exception) {
            LogUtils.d(TAG, Log.getStackTraceString(e))
        }

        return "无法获取CPU主频"
    }

    /**
     * True when any one threshold in the config is met; a missing config gives false.
     */
    fun checkLowPerformConfig():Boolean {
        FlintCache.getFlint("low_performance_mode_config"
            ,LowPerformanceModeConfig::class.java)?.apply {
                if (this@CpuAndMemoryWatcher.getCurrentUsedMemoryPrecent() >= maxUsedMemoryPrecent ||
                    cpuCoreCount<cpuCoresCount ||
                    this@CpuAndMemoryWatcher.getCpuMaxHz() < cpuMaxHz) {
                    return true
                }
        }

        return false
    }

}
