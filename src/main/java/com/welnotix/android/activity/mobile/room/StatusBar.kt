package com.welnotix.android.activity.mobile.room

import com.welnotix.android.utils.DisplayUtils

/** The status bar's height in pixels, which the room's title and bars sit below. */
fun getStatueBarHeight(): Int = DisplayUtils.getStatusBarHeight()
