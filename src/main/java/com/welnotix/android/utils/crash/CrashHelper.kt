package com.welnotix.android.utils.crash

import com.tencent.bugly.crashreport.CrashReport
import com.welnotix.android.utils.UserUtils

/**
 * The app's one door to the crash reporter: caught exceptions, the app version, the user id and
 * the latest tracked events go to Bugly's CrashReport, which keeps them with each report.
 */
object CrashHelper {

    private const val KEY_VERSION = "app_version"
    private const val KEY_USER_ID = "user_id"

    @JvmStatic
    var version: String? = null
        private set

    @JvmStatic
    fun init(version: String?) {
        this.version = version
        CrashReport.putUserData(null, KEY_VERSION, version ?: "")
    }

    /** Reports an exception the app caught and carried on from. */
    @JvmStatic
    fun postCatchedException(throwable: Throwable?) {
        if (throwable != null) {
            CrashReport.postCatchedException(throwable)
        }
    }

    /** Attaches the logged-in user's id to later reports. */
    @JvmStatic
    fun setUserid() {
        CrashReport.putUserData(null, KEY_USER_ID, UserUtils.userId.toString())
    }

    /** Attaches a value (for instance the latest tracked event) to later reports under its key. */
    @JvmStatic
    fun setUserCrashMessage(key: String?, value: String?) {
        if (key != null) {
            CrashReport.putUserData(null, key, value ?: "")
        }
    }
}
