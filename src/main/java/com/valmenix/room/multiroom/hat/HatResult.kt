/*
 * Serializable record of one ranked user: rank, uid, name and avatar, plus nullable value, level
 * and distance fields defaulting to zero.
 */
package com.valmenix.room.multiroom.hat

import java.io.Serializable

data class HatResult(
        var rank: Int = 0,
        var uid: Long = 0,
        var nickName: String = "",
        var avatar: String = "",
        var value: Long? = 0,
        var level: Int? = 0,
        var distanceValue: Long? = 0
) : Serializable
