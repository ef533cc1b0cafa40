/*
 * Keeps watch-time values as process-wide static mutable fields that Java can read and write as
 * plain fields. setWatchStartTime writes both the start time and the pending time, so calling it
 * after setPendingWatchTime overwrites that pending value.
 */
package com.welnotix.android.framework.utils

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic

class LiveWatchTimeRecoder {
    companion object {
        @JvmField
        var watchStartTime = 0L
        @JvmField
        var lastReportTime = 0L
        @JvmField
        var pendingWatchTime = 0L
        @JvmField
        var watchState = 0

        @JvmStatic
        fun setPendingWatchTime(time: Long) {
            pendingWatchTime = time
        }

        @JvmStatic
        fun setLastReportTime(time: Long) {
            lastReportTime = time
        }

        @JvmStatic
        fun setWatchStartTime(time: Long) {
            watchStartTime = time
            pendingWatchTime = time
        }
    }
}
