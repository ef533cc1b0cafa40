package com.welnotix.android.utils

/**
 * 防抖点击拦截工具
 */
object ViewClickDelay {

    // 点击时间间隔
    var SPACE_TIME = 1000L
    // 最后一次点击的时间
    var lastClickTime = 0L
    // 最后一次点击的view
    var hash = 0

}
