package com.welnotix.android.activity.mobile.room

import android.os.Build
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DisplayUtils

/**
 * Read once when the top-level value is first accessed; zero before KitKat.
 */
val statueBarHeight: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
    LogUtils.d("barheight", "statusBar:" + DisplayUtils.getStatusBarHeight())
    DisplayUtils.getStatusBarHeight()
} else 0
