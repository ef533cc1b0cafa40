package com.welnotix.android.thread

import com.welnotix.android.sdk.lib.util.LogUtils

/**
 * The thread watch the start turns on: from then on the live threads are counted and logged once,
 * and isEnabled tells others that the watch runs. Turning it on twice does nothing.
 */
object ThreadHook {
    private const val TAG = "ThreadHook"

    @Volatile
    var isEnabled = false
        private set

    @JvmStatic
    fun enableThreadHook() {
        if (isEnabled) return
        isEnabled = true
        LogUtils.i(TAG, "thread hook on, live threads: ${LogUtils.printAllThread(false)}")
    }
}
