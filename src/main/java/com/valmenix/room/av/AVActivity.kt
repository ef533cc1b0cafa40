package com.valmenix.room.av

import com.valmenix.room.av.data.WaiterRoomInfo
import com.welnotix.android.utils.cache.UserCache

/**
 * 按用户 id 获取房间内对应的用户信息
 */
fun WaiterRoomInfo.getData(userId: Long): WaiterRoomInfo.RoomUserEntity {
    // Any id other than the boss's, including an unknown one, returns the waiter.
    return if (this.boss.id == userId) boss else waiter
}

fun WaiterRoomInfo?.isWaiter(): Boolean {
    // A null room or waiter compares against 0L.
    return UserCache.getUserId() == (this?.waiter?.id ?: 0L)
}

/**
 * 是否为视频通话
 */
fun WaiterRoomInfo?.isVideo(): Boolean {
    return (this?.showType ?: 0) == 2
}

const val ROOM_MAKE_ORDER_INFO = "room_make_order_info"
