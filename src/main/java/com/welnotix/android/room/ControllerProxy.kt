/*
 * Room lifecycle callbacks that RoomRouter calls on each registered controller.
 */
package com.welnotix.android.room

interface ControllerProxy {
    // 直播间回调方法
    fun roomStartLoad()
    fun roomStopLoad()
    fun roomDataLoad(refresh: Boolean = false)
    fun roomDestoryLoad()
    fun roomStop() {}
}
