package com.welnotix.android.cloudapi.data

import com.welnotix.android.cloudapi.result.RoomListResult

import java.io.Serializable

/**
 * 关注直播间数据
 */
data class ScribeRoom(
    var id: Long,// room_id
    var pic_url: String,// 封面图
    var mode: Int,// 直播间类型
    var room_title: String,// 房间标题
    var funny_num: Int,// 粉丝数
    var live: Boolean,
    var corner_v6: RoomListResult.Data.CornerV6 //返回房间内部信息
) : Serializable
