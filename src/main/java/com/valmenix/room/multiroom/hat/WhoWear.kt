/*
 * Serializable record of a user's uid, nickname, avatar, level, type, distance and progress, so it
 * fits Bundle extras.
 */
package com.valmenix.room.multiroom.hat

import java.io.Serializable

data class WhoWear(
    var type: Int,
    var level: Int,         //等级
    var distance: Long,
    var uid: Long,
    var nickName: String,   //名称
    var avatar: String,     //头像
    var process: Float,     //进度
) : Serializable
