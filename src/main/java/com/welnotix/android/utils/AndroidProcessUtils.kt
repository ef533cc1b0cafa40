/*
 * Tells whether code runs in the app's main process. It reads the current process name from
 * /proc/<pid>/cmdline and compares it with a fixed package name. getProcessName returns null on
 * any read error, and isMainProcessName treats that as not the main process.
 */
package com.welnotix.android.utils

import android.os.Process
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.jvm.JvmStatic

object AndroidProcessUtils {

    // 定义主进程名称
    val mainProcessName = "com.welnotix.android"

    /**
     * 这里会返回当前进程名
     */
    @JvmStatic
    fun getProcessName(): String? {
        var reader: BufferedReader? = null
        return try {
            reader = BufferedReader(FileReader(File("/proc/${Process.myPid()}/cmdline")))
            // cmdline pads the name with NUL bytes. Trimming every char up to a space strips them
            // along with any whitespace.
            reader.readLine().trim { it <= ' ' }
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        } finally {
            try {
                reader?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 判断当前进程是否主进程
     */
    @JvmStatic
    fun isMainProcessName(): Boolean {
        return mainProcessName == getProcessName()
    }
}
