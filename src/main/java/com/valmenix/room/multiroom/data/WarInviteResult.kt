/*
 * Carries a battle invitation: room and battle ids, a nickname, a picture and time values.
 */
package com.valmenix.room.multiroom.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Every field defaults to null, so any may be absent.
 */
@Parcelize
data class WarInviteResult(
    var roomType: Int? = null,

    //pk房间id
    var warId: String? = null,

    //房间id
    var roomId: Long? = null,

    //昵称
    var nickname: String? = null,
    //图片
    var pic: String? = null,

    //pk时间 - 开播时
    var minute: Long? = null,
    //剩余时间 - pk时
    var surplus: Long? = null
) : Parcelable
