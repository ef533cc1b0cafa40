package com.welnotix.android.widget.dialog

import android.content.Context
import android.widget.TextView
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.utils.CpuAndMemoryWatcher

/**
 * Tells the user once that this device is below the low-performance thresholds the server sets
 * (see CpuAndMemoryWatcher), so rooms may run less smoothly.
 */
class LowPerformModeTipDialog(context: Context) : BaseDialog(context, R.layout.dialog_low_perform_mode_tip) {

    init {
        findViewById<TextView>(R.id.tvLowPerformOk).setOnClickListener { dismiss() }
    }

    companion object {
        private const val KEY_SHOWN = "low_perform_mode_tip_shown"

        /** Shows the tip on the current screen when the device is slow and it was never shown. */
        @JvmStatic
        fun needShowLowPerformModeDialog() {
            if (Preferences.getBoolean(KEY_SHOWN, false) || !CpuAndMemoryWatcher.checkLowPerformConfig()) {
                return
            }
            val activity = ActivityManager.currentActivity ?: return
            if (activity.isFinishing) {
                return
            }
            Preferences.edit().putBoolean(KEY_SHOWN, true).apply()
            LowPerformModeTipDialog(activity).show()
        }
    }
}
