package com.valmenix.room.permissions.data

/**
 * 房主/管理对用户的操作，type 与处罚通知的 punishType 相同：1踢出房间，2拉黑房间，3禁言
 */
enum class RoomUserOperatorType(val type: String) {
    KICK("1"),
    BLACK("2"),
    SHUTUP("3")
}
