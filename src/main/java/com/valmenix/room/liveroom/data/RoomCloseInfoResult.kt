package com.valmenix.room.liveroom.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 关闭房间 返回
 */
@Parcelize
data class RoomCloseInfoResult(
    var addFollower: Int = 0,//粉丝
    var audience: Int = 0,//观众
    var benefit: Float = 0f,//收益
    var endTime: Long = 0,
    var followerAudience: Int = 0,//新增关注
    var giftPeople: Int = 0,//收礼人数
    var liveDuration: Long = 0,//直播时长
    var startTime: Long = 0

) : Parcelable
