package com.welnotix.android.utils.config

import com.welnotix.android.base.ActivityManager

/**
 * 描述：默认的文件保存路径。
 */
object PathConfig {

    /**
     * Read once on first access to PathConfig; ActivityManager.mApp must return the app by
     * then.
     */
    val cacheDir: String = ActivityManager.mApp.cacheDir.absolutePath

    val filesDir: String = ActivityManager.mApp.filesDir.absolutePath

}
