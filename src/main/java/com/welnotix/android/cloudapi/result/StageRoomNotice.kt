package com.welnotix.android.cloudapi.result

/**
 * 房间公告
 */
data class StageRoomNotice(var desc: String, var timestamp: Long, var title: String)
