/*
 * Maps each room state to a numeric status code and label.
 */
package com.valmenix.room.multiroom.dialog

// 0:关厅 1:开厅 2:预开厅
enum class RoomState(var status: Int, var desc: String) {
    ROOM_STATE_CLOSED(0, "关厅"),
    ROOM_STATE_PRE_LIVE(2, "预开厅"),
    ROOM_STATE_LIVING(1, "开厅"),
}
