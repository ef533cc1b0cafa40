package com.welnotix.android.activity.mobile.room.view

import com.welnotix.android.activity.mobile.room.getStatueBarHeight
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.getDp

@Suppress("UNUSED")
const val checkShowFirstChargeDlg = "checkShowFirstChargeDlg"

var giftDlgTop = 0


/**
 * These values are evaluated once, on first access to this file; the title and broker offsets
 * include the status bar height.
 */
var titleViewHeight = DisplayUtils.dp2px(77) + getStatueBarHeight()
var roomPkViewBottom = DisplayUtils.dp2px(0)
var logoFullScreenMarginTop = DisplayUtils.dp2px(110)
var logoSmallScreenMarginBottom = DisplayUtils.dp2px(8)
var logoPKScreenMarginTop = DisplayUtils.dp2px(8)
var roomBorkerViewMarginTop = DisplayUtils.dp2px(100) + getStatueBarHeight()
var webLeftClickAreaMargin = getDp(110)
var topHeadHeight = getDp(36)

@Suppress("UNUSED")
var originWebViewIndex = 1
