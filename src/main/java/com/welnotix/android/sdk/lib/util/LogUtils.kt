/*
 * Routes app logging through the Mars xlog logger and uploads stored log files on remote command.
 * initXlog, reached through setLogFileFolder or reset, must run first: it stores the log directory
 * in path and a per-process cache directory in cachePath, opens xlog with a level set by test
 * mode, and installs it as the Log implementation that the d, w, e, i and v overloads write to.
 * uploadLogByDate reads those two paths to find files whose names contain a date, posts each one
 * on a background executor, and reports progress over the IM command channel and the event
 * reporters. The thread helpers list live threads for diagnostics.
 */
package com.welnotix.android.sdk.lib.util

import android.content.Context
import android.os.Looper
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.UserEditResult
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.http.HttpRequest
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.okhttp.utils.NetWorkUtils
import com.welnotix.android.utils.report.DingDingReport
import com.welnotix.android.utils.report.LOG
import com.welnotix.android.utils.report.LOG_PATH
import com.welnotix.android.utils.report.MemeReporter
import com.tencent.mars.xlog.Log
import com.tencent.mars.xlog.Xlog
import com.tencent.smtt.sdk.QbSdk
import java.io.File

object LogUtils {
    @JvmStatic
    var tinkerLogSend = false

    @JvmStatic
    var tinkerSendId = ""

    /**
     * Log directory set by initXlog and searched first by uploadLogByDate; it stays empty until
     * initXlog runs.
     */
    var path = ""

    /**
     * Per-process cache directory, searched only when path does not exist.
     */
    var cachePath: String? = ""

    @JvmStatic
    fun setLogFileFolder(folder: String?, context: Context) {
        // For example, folder "/sdcard/x" and package "a.b" give "/sdcard/x/a.b/log"; a null
        // folder becomes the text "null" through the string template.
        val path = "$folder/${context.packageName}/log"
        initXlog(path, context)
    }

    @JvmStatic
    fun d(tag: String?, msg: String?) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun d(tag: String?, msg: String?, tr: Throwable?) {
        Log.d(tag, msg, tr)
    }

    @JvmStatic
    fun d(tag: String?, format: String?, vararg args: Any?) {
        // format!! throws NullPointerException on a null format, and String.format uses the
        // default locale; the other format overloads behave the same way.
        Log.d(tag, String.format(format!!, *args))
    }

    @JvmStatic
    fun w(tag: String?, msg: String?) {
        Log.w(tag, msg)
    }

    @JvmStatic
    fun w(tag: String?, msg: String?, tr: Throwable?) {
        Log.w(tag, msg, tr)
    }

    @JvmStatic
    fun w(tag: String?, format: String?, vararg args: Any?) {
        Log.w(tag, String.format(format!!, *args))
    }

    @JvmStatic
    fun e(
        tag: String?,
        msg: String?
    ) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun e(
        tag: String?,
        msg: String?,
        tr: Throwable?
    ) {
        Log.e(tag, msg, tr)
    }

    @JvmStatic
    fun releaseOnly(tag: String, msg: String) {
        e(tag, msg)
    }

    @JvmStatic
    fun e(
        tag: String?,
        format: String?,
        vararg args: Any?
    ) {
        Log.e(tag, String.format(format!!, *args))
    }

    @JvmStatic
    fun e(throwable: Throwable) {
        // Logs under the fixed tag "error", with the full stack trace text as the message.
        e("error", android.util.Log.getStackTraceString(throwable))
    }

    @JvmStatic
    fun e(tag: String, throwable: Throwable) {
        val stackTraceString = android.util.Log.getStackTraceString(throwable)
        e(tag, stackTraceString)
    }

    @JvmStatic
    fun i(tag: String?, msg: String?) {
        Log.i(tag, msg)
    }

    @JvmStatic
    @JvmOverloads
    fun exceptionStackTrace(
        tag: String?,
        e: Exception,
        releaseOff: Boolean = true
    ) {
        // With the default releaseOff = true the trace goes only to standard error and not to
        // xlog; false builds the message plus one frame per line and logs it at error level.
        if (releaseOff) {
            e.printStackTrace()
        } else {
            val sb = StringBuilder()
            // A null message appends the text "null" here, while getExceptionString appends an
            // empty string.
            sb.append(e.message).append('\n')
            val stackTrace = e.stackTrace
            for (element in stackTrace) {
                sb.append(element).append('\n')
            }
            Log.e(tag, sb.toString())
        }
    }

    @JvmStatic
    fun getStackTrace(e: Exception): String {
        // If building the text throws, a fallback string holding the second exception's message is
        // returned instead of propagating.
        return try {
            val sb = StringBuilder()
            sb.append(e.message).append('\n')
            val stackTrace = e.stackTrace
            for (element in stackTrace) {
                sb.append(element).append('\n')
            }
            sb.toString()
        } catch (e1: Exception) {
            "get stack failed !!! new Exception : " + e1.message + " "
        }
    }

    @JvmStatic
    fun getExceptionString(th: Throwable): String {
        val sb = StringBuilder()
        sb.append(th.message ?: "").append('\n')
        val stackTrace = th.stackTrace
        for (element in stackTrace) {
            sb.append(element).append('\n')
        }
        return sb.toString()
    }

    @JvmStatic
    fun i(
        tag: String?,
        msg: String?,
        tr: Throwable?
    ) {
        Log.i(tag, msg, tr)
    }

    @JvmStatic
    fun i(
        tag: String?,
        format: String?,
        vararg args: Any?
    ) {
        Log.i(tag, String.format(format!!, *args))
    }

    @JvmStatic
    fun v(tag: String?, msg: String?) {
        Log.v(tag, msg)
    }

    @JvmStatic
    fun v(tag: String?, msg: String?, tr: Throwable?) {
        Log.v(tag, msg, tr)
    }

    @JvmStatic
    fun v(tag: String?, format: String?, vararg args: Any?) {
        Log.v(tag, String.format(format!!, *args))
    }

    @JvmStatic
    fun setEnable(enable: Boolean) {
    }

    @JvmStatic
    fun initXlog(path: String?, context: Context) {
        this.path = path ?: ""
        val dataDir = context.filesDir.toString()
        // Colons in the process name become dashes, so "com.app:remote" logs under
        // files/com.app-remote/log and each process keeps its own cache directory.
        cachePath = "$dataDir/" + QbSdk.getCurrentProcessName(context).replace(":", "-") + "/log"
        val xLog = Xlog()
        // Outside test mode logging starts at INFO with console output off; in test mode it is
        // VERBOSE with console output on.
        val isPhase = !EnvironmentUtils.Config.isTestMode()
        val level = if (isPhase) Xlog.LEVEL_INFO else Xlog.LEVEL_VERBOSE
        val mode = Xlog.AppednerModeAsync
        Xlog.open(
            true,
            level,
            mode,
            cachePath,
            path,
            context.packageName,
            "fe79fbc9ea7bea669d07f2d89be9c302c7391d4446eaa974da216b5bdd1ef0572596904e303fad8320951423db6c2432fed0ffb09a1a9465f74b0e5467c2f580"
        )
        // 5 * 1024 * 1024 = 5,242,880 bytes per file.
        xLog.setMaxFileSize(0, 5 * 1024 * 1024)
        xLog.setMaxAliveTime(0, 7 * 24 * 60 * 60) // 单个日志删除时间, 7天
        // Log calls made before this point do not go through this xlog instance.
        Log.setLogImp(xLog)
        Log.setConsoleLogOpen(!isPhase)
    }

    fun debugI(tag: String, msg: String?) {
    }

    fun reset(context: Context) {
        // Reuses the stored path, so before any initXlog call it opens xlog with an empty path.
        initXlog(path, context)
    }

    @JvmStatic
    fun uploadLogByDate(date: String, id: String) {
        // Falls back to cachePath only when path is missing; if path exists but has no matching
        // file, cachePath is not searched.
        var f = File(path)
        if (!f.exists()) {
            f = File(cachePath)
        }
        if (!f.exists()) {
            RouterServiceManager.imService?.sendCmdMessage(
                id,
                CMD_STATUS_REPLY,
                "查找到${date} 日志不存在...",
                true
            )
            sendLogPath("本地日志不存在", id)
            return
        }
        val list = ArrayList<String>()
        // Matching is by substring, so every file whose name contains the date string is selected;
        // listFiles returns null for a non-directory, which leaves list empty.
        f.listFiles()?.forEach {
            if (it.name.contains(date)) {
                RouterServiceManager.imService?.sendCmdMessage(
                    id,
                    CMD_STATUS_REPLY,
                    "查找到${it.name} 大小：${NetWorkUtils.getPrintSizeForSpannable(it.length())}"
                )
                list.add(it.absolutePath)
            }
        }
        // Both the missing-directory case and the no-match case send the same not-found reply and
        // return before any upload.
        if (list.isEmpty()) {
            RouterServiceManager.imService?.sendCmdMessage(
                id,
                CMD_STATUS_REPLY,
                "查找到${date} 日志不存在...",
                true
            )
            sendLogPath("本地日志不存在", id)
            return
        }
        list.forEach {
            // Each file becomes its own background task, so uploads may finish in any order.
            uploadLog(it, id)
        }
    }

    private fun uploadLog(logPath: String, id: String) {
        getStackTrace(Exception())
        // The request runs on the download manager's executor, so uploadLog returns before the
        // upload ends.
        Manager.instance().execute {
            val result = HttpRequest.doPostFileRequest(
                APIConfig.getAPIHost() + "/qiniu/upload_pic?access_token=" + UserUtils.accessToken + "&" + "type=13",
                logPath
            )
            // When result is null, no reply is sent for this file.
            if (result != null) {
                try {
                    val inputStream = result.contentInputStream
                    val responseJson = StringUtils.stringFromInputStream(inputStream)
                    val baseFirstResult = JSONUtils.fromJsonString(responseJson, UserEditResult::class.java)
                    RouterServiceManager.imService?.sendCmdMessage(
                        id,
                        CMD_STATUS_REPLY,
                        "本地日志" + logPath + " 上传路径： " + baseFirstResult?.getmData()?.pic_url
                    )
                    // Sends a failure message when the response has no URL; parse errors are only
                    // printed.
                    sendLogPath(baseFirstResult?.getmData()?.pic_url ?: "本地日志上传失败", id)
                } catch (e: Exception) {
                    e.printStackTrace()

                }
            }
        }
    }

    private fun sendLogPath(msg: String, id:String) {
        val event = EventParam()
        event.event = LOG
        event.event_type = LOG_PATH
        event.content = msg
        // The same text goes out twice: to the report helper with the id, and to MemeReporter as a
        // LOG / LOG_PATH event.
        DingDingReport.logReport(msg, id)
        MemeReporter.instance.i(event)
    }

    @JvmStatic
    fun getAllThreads(): Collection<Thread?> {
        return try {
            kotlin.run {
                // Goes up from the main thread's group to its parent and enumerates the active
                // threads there, including those in subgroups.
                val topGroup: ThreadGroup? = Looper.getMainLooper().thread.threadGroup
                val parent = topGroup?.parent
                // activeCount is only an estimate, so enumerate drops threads that don't fit and
                // take(enumCount) trims unused slots; any failure, including a null parent at !!,
                // falls back to the keys of Thread.getAllStackTraces.
                val arrThread = arrayOfNulls<Thread>(parent!!.activeCount())
                val enumCount = parent.enumerate(arrThread)
                arrThread.take(enumCount).filterNotNull()
            }
        } catch (e: Throwable) {
            Thread.getAllStackTraces().keys
        }
    }

    @JvmStatic
    fun printAllThread(needLog: Boolean = true, sb: StringBuilder? = null): Int {
        val allThreads = getAllThreads()

        if (needLog) {
            kotlin.run {
                (sb ?: StringBuilder()).apply {
                    // The index also counts null entries, so the logged numbering can skip values.
                    allThreads.forEachIndexed { index: Int, thread: Thread? ->
                        thread?.apply {
                            append(index.toString())
                                .append(" threadName:")
                                .append(thread.name.toString()).append("\n")
                        }
                        null
                    }

                    i("getAllThreads", toString())
                }
            }
        }

        return allThreads.size
    }

}
