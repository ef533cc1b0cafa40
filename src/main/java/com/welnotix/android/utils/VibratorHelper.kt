/*
 * Fetches one Vibrator from the application when the object is first used, then wraps vibrate and
 * cancel. Calls are skipped when there is no service, and any thrown error is printed rather than
 * rethrown.
 */
package com.welnotix.android.utils

import android.content.Context
import android.os.Vibrator
import com.welnotix.android.base.BaseApplication

/**
 * 震动帮助类
 */
object VibratorHelper {
    var vibrator: Vibrator? = null

    init {
        vibrator = BaseApplication.getApplication().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    }

    /**
     * Vibrates only on hardware that reports a vibrator; cancel checks only for null.
     */
    fun vibrate(millSeconds: Long) {
        // 振动器是否可以正常使用
        if (vibrator != null && vibrator!!.hasVibrator()) {
            try {
                vibrator!!.vibrate(millSeconds)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

        }
    }

    fun vibrateCancel() {
        if (null != vibrator) {
            try {
                vibrator!!.cancel()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

        }
    }
}
