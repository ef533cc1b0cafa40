package com.welnotix.android.utils

/**
 * Process-wide flag, false until some caller sets it.
 */
object RoomGiftConfig{

    /**
     *  控制 跑马灯显示
     */
    var needSetMarQuee = false
}
