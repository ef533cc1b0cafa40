/*
 * Callback contract that RoomRouter drives to start, stop, refresh and destroy room loading.
 */
package com.welnotix.android.activity.mobile.room.controller

/**
 * 直播间控制器接口
 */
interface ControllerProxy {

    //开始接收
    fun roomStartLoad()

    //停止接收
    fun roomStopLoad()

    //销毁
    fun roomDestoryLoad()

    fun roomStop() {}

    fun roomDataLoad(refresh: Boolean = false)
}
