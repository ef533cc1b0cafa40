/*
 * Installs itself as the process-wide default uncaught-exception handler and keeps the main thread
 * running after crashes. init builds the handler, which stores the previous default in ueh, and
 * then calls openSafeMode. openSafeMode posts a task that restarts Looper.loop whenever a
 * main-thread message throws. For each such exception it closes the top screen unless that screen
 * is MainActivity, and it saves the stack trace. Exceptions that reach uncaughtException are
 * reported, and handleCrash then shows a dialog that leads back to MainActivity. In test mode, or
 * when reporting fails, the exception goes to ueh instead.
 */
package com.welnotix.android.utils.hook

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.base.BaseApplication
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.crash.CrashHelper
import com.welnotix.android.utils.ext.log
import com.welnotix.android.utils.report.MemeReporter
import com.welnotix.android.widget.baseUi.UiAlertDialog

import java.io.File

import okio.BufferedSink
import okio.appendingSink
import okio.buffer

/**
 * 应用未捕获处理
 */
class UncaughtExceptionHandlerWhitList : Thread.UncaughtExceptionHandler {

    /**
     * Read when the object is built, so init must create the object before replacing the default;
     * otherwise ueh would point back at this handler.
     */
    private val ueh = Thread.getDefaultUncaughtExceptionHandler()

    /**
     * Marked volatile so that a call to openSafeMode from another thread sees a value set on any
     * thread.
     */
    @Volatile
    private var inSafeMode = false

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        LogUtils.e(ex)
        if (!EnvironmentUtils.Config.isTestMode()) {
            try {
                CrashHelper.postCatchedException(ex)
                if (Looper.getMainLooper() == Looper.myLooper()) {
                    Looper.loop()
                    handleCrash(thread, ex)
                } else {
                    Handler(Looper.getMainLooper()).post {
                        handleCrash(thread, ex)
                        Looper.loop()
                    }
                }
                // Registers this object as the default again after the crash has been handled.
                Thread.setDefaultUncaughtExceptionHandler(this)
            } catch (e: Exception) {
                ex.printStackTrace()
                // If reporting or posting throws, the previous handler receives the exception and
                // runs its usual crash path.
                ueh.uncaughtException(thread, ex)
            }
        } else {
            ueh.uncaughtException(thread, ex)
        }
    }

    /**
     * Posts to the main thread. The dialog appears only when a current activity exists and its
     * simple name does not contain "MainActivity". A trace from FloatingActionMode is reported
     * without any dialog.
     */
    private fun handleCrash(thread: Thread, ex: Throwable) {
        Manager.instance().executeMain {
            val topActivity = ActivityManager.instance().currentActivity
            if (topActivity != null) {
                val actName = topActivity.javaClass.simpleName
                if (!actName.contains("MainActivity")) {
                    val exString = Log.getStackTraceString(ex)
                    if (exString.contains("com.android.internal.view.FloatingActionMode")) {
                        // FloatingActionMode 引发的 BadTokenException 只上报，不弹窗
                        MemeReporter.instance
                            .reportEvent("exception", "handleCrash", ".WindowManager.BadTokenException FloatingActionMode")
                    } else {
                        UiAlertDialog(topActivity)
                            .setTitleText("温馨提示")
                            .setMessage("当前APP出现了意外，点击返回首页")
                            .hidePositiveButton()
                            .setNegativeButtonText("确定") { dialog, _ ->
                                dialog.dismiss()
                                try {
                                    // The class is looked up by name. If the lookup fails, the
                                    // catch logs the error, and the dialog is already dismissed
                                    // while the screen stays open.
                                    val mainActivityClass: Class<*> =
                                        Class.forName("com.welnotix.android.activity.MainActivity")
                                    val intent = Intent(topActivity, mainActivityClass)
                                    intent.putExtra("delayInit", false)
                                    // CLEAR_TOP removes the activities above an existing
                                    // MainActivity, and the crashed screen then finishes itself.
                                    intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    topActivity.startActivity(intent)
                                    topActivity.finish()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                            .show()
                    }
                }
            }
        }
    }

    /**
     * 打开安全模式
     */
    fun openSafeMode() {
        if (inSafeMode) {
            return
        }
        // The posted task never returns. When a message throws inside Looper.loop, the catch
        // handles it and the while loop enters Looper.loop again. In test mode the exception is
        // rethrown and escapes this loop.
        Handler(Looper.getMainLooper()).post {
            while (true) {
                try {
                    Looper.loop()
                } catch (e: Throwable) {
                    LogUtils.e(e)
                    val topActivity = com.welnotix.android.base.ActivityManager.instance().currentActivity
                    val actName = topActivity?.javaClass?.simpleName.orEmpty()
                    if (topActivity != null && !actName.contains("MainActivity")) {
                        topActivity.finish()
                    }
                    writeCrash(Thread.currentThread(), e)
                    CrashHelper.postCatchedException(e)
                    if (EnvironmentUtils.Config.isTestMode()) {
                        throw e
                    }
                }
            }
        }
        inSafeMode = true
    }

    /**
     * The trace is written synchronously to Preferences with commit, replacing any earlier
     * "crashInfo". The copy in a file is written later on an IO thread.
     */
    private fun writeCrash(t: Thread, e: Throwable) {
        val crashInfo = Log.getStackTraceString(e)
        Preferences.edit().putString("crashInfo", crashInfo).commit()
        LogUtils.i("crashInfo", crashInfo)
        Manager.instance().executeIO {
            try {
                val timeStr =
                    TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDD_HHMMSS_POINT)
                val dayStr = TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYY_MM_DD)
                // Each day gets its own folder under filesDir/crash and each timestamp gets its
                // own file. Crashes with the same timestamp are appended to one file.
                val crashDir = File(BaseApplication.getApplication().filesDir.absolutePath + "/crash/" + dayStr)
                crashDir.mkdirs()

                val sink: BufferedSink = File(crashDir.absolutePath + "/" + timeStr + ".crash").appendingSink().buffer()
                try {
                    sink.writeUtf8(Log.getStackTraceString(e))
                        .writeUtf8(System.lineSeparator())
                    sink.flush()
                } finally {
                    // The finally block closes the file even when a write fails, and the outer
                    // catch logs that failure.
                    sink.close()
                }
            } catch (e: Exception) {
                e.log()
            }
        }
    }

    companion object {
        @JvmStatic
        fun init() {
            val exceptionHandler = UncaughtExceptionHandlerWhitList()
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler)
            exceptionHandler.openSafeMode()
        }
    }
}
