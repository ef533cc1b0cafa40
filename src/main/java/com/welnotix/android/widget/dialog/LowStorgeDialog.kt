/*
 * Checks free space on the external storage volume and shows a full-screen warning dialog when it
 * falls below a configured number of gigabytes. The warning appears at most once per day.
 * queryStorage runs the checks in order: permission, mount state, then the day stamp. Only after
 * that does it read StatFs and compare the result with the threshold. show() writes the day stamp,
 * so the daily limit counts only dialogs that were actually displayed.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.os.StatFs
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.cache.FlintCache
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.widget.image_selector.utils.FileUtils
import java.util.Locale

/**
 * 检查存储空间，可用空间低于配置值时弹窗提示
 */
class LowStorgeDialog(context: Context) : BaseDialog(context, R.layout.dialog_low_stroge, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, Gravity.CENTER) {

    companion object {

        val TAG = "LowStorgeDialog"
        private val units = arrayOf("B", "KB", "MB", "GB", "TB")
        /**
         * Divides by 1024 until the value is at most 1024 or the unit reaches TB. For example,
         * 3221225472 bytes becomes 3 GB and formats as " 3.00 GB", with a leading space.
         */
        private fun getUnit(size: Float): String {
            var size = size
            var index = 0
            while (size > 1024 && index < 4) {
                size /= 1024f
                index++
            }
            return String.format(Locale.getDefault(), " %.2f %s", size, units[index])
        }

        /**
         * Each guard returns early and logs why, so no StatFs query runs without permission or
         * mounted storage.
         */
        fun queryStorage(context: Context) {
            //判断是否有存储卡权限
            var hasStoragePermission = FileUtils.hasExternalStoragePermission(context)
            if (!hasStoragePermission) {
                LogUtils.i(LowStorgeDialog.TAG, "hasExternalStoragePermission == false")
                return
            }
            //判断储存卡是否插入
            var externalStorageState = ""
            // If either error is thrown, the state stays empty, fails the MEDIA_MOUNTED comparison
            // below, and the method returns.
            try {
                externalStorageState = Environment.getExternalStorageState()
            } catch (e1: NullPointerException) {
            } catch (e2: IncompatibleClassChangeError) {
            }

            if (Environment.MEDIA_MOUNTED != externalStorageState) {
                LogUtils.i(LowStorgeDialog.TAG, "externalStorageState != MEDIA_MOUNTED")
                return
            }
            // Compares the stored day against today's string, so a dialog already shown today
            // suppresses the rest of the check.
            val lastTime = Preferences.getString("LOW_SPACE_SHOW_DATA", " ")
            if (lastTime == TimeUtils.getToday()) {
                LogUtils.i(LowStorgeDialog.TAG, "TimeUtils.today == TODAY")
                return
            }
            val time = System.currentTimeMillis()
            val stat = StatFs(Environment.getExternalStorageDirectory().path)
            var blockSize: Long = 0
            var totalBlocks: Long = 0
            var availableBlocks: Long = 0
            var availableSize: Long = 0
            var totalSize: Long = 0

            blockSize = stat.blockSizeLong
            totalBlocks = stat.blockCountLong
            availableBlocks = stat.freeBlocksLong
            availableSize = stat.freeBlocksLong
            totalSize = stat.totalBytes
            availableSize = stat.availableBytes
            LogUtils.d(TAG, "total = " + getUnit(totalSize.toFloat()))
            LogUtils.d(TAG, "availableSize = " + getUnit(availableSize.toFloat()))
            LogUtils.d(TAG, "total = " + getUnit(totalBlocks * blockSize.toFloat()))
            LogUtils.d(TAG,
                    "available = " + getUnit(availableBlocks * blockSize.toFloat()))
            LogUtils.d(TAG, "free = " + getUnit(availableBlocks * blockSize.toFloat()))
            LogUtils.d(TAG,
                    "times =  " + (System.currentTimeMillis() - time) / 1000)
            // Threshold in gigabytes from FlintCache, falling back to 1 when the key is absent.
            val warn = FlintCache.get("memory_warn", 1)
            // Uses free blocks times block size rather than availableBytes. For example, 200000
            // free blocks of 4096 bytes is 819200000 bytes, about 0.76 GB, which is under a
            // threshold of 1.
            val f = availableBlocks * blockSize.toFloat() / 1024f / 1024f / 1024f
            if (f < warn) {
                LogUtils.i(TAG, "可用空间< $warn G")
                val activity = ActivityManager.instance().currentActivity
                // The dialog is built only on a live MainActivity. Construction is posted through
                // executeMain so it happens on the main thread.
                if (activity != null && activity is MainActivity && !activity.isDestroyed && !activity.isFinishing) {
                    Manager.instance().executeMain {
                        LowStorgeDialog(activity).show()
                    }
                }
            } else {
                LogUtils.d(TAG, "可用空间> $warn G")
            }
        }
    }

    override fun show() {
        super.show()
        // Records today as the shown day, which makes queryStorage skip the rest of its checks for
        // the remainder of the day.
        Preferences.edit().putString("LOW_SPACE_SHOW_DATA", TimeUtils.getToday()).apply()
        findViewById<TextView>(R.id.tvLeft).clickDelay {
            cancel()
        }
        // Opens the system settings screen, then closes the dialog.
        findViewById<TextView>(R.id.tvRight)?.clickDelay {
            val intent = Intent(android.provider.Settings.ACTION_SETTINGS)
            context.startActivity(intent)
            dismiss()
        }
    }
}
