package com.welnotix.android.utils.config

import com.welnotix.android.base.ActivityManager

/**
 * 描述：默认的文件保存路径。
 */
object PathConfig {

    /**
     * Read once on first access to PathConfig; ActivityManager.getMApp() must return the app by
     * then.
     */
    val cacheDir: String = ActivityManager.getMApp().cacheDir.absolutePath

    val filesDir: String = ActivityManager.getMApp().filesDir.absolutePath

}
