/*
 * Vibrates the device through a vibrator service fetched once when the object is first used. It
 * does nothing if the service or hardware is missing, and any throwable from the call is printed
 * rather than thrown.
 */
package com.welnotix.android.framework.utils

import android.content.Context
import android.os.Vibrator
import com.welnotix.android.framework.base.BaseApplication

object VibratorHelper {

    private var vibrator: Vibrator? = null

    init {
        vibrator = BaseApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    }

    fun vibrate(milliseconds: Long) {
        vibrator?.takeIf { it.hasVibrator() }?.run {
            try {
                vibrate(milliseconds)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

}
