package com.welnotix.android.widget.live

import com.welnotix.android.utils.DisplayUtils

/**
 * Computed once when the file loads: 18 dp in pixels for the density at that time.
 */
val ICON_HIGHT = DisplayUtils.dp2px(18)
