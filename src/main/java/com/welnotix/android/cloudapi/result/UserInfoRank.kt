/*
 * Ranked user entry whose attrs default to zero coin values, false flags and a null noble and pay
 * level.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.cloudapi.data.Audience

/**
 * star is declared in the class body, so the generated equals, hashCode and copy ignore it.
 */
data class UserInfoRank(
    /*用户ID*/
    var uid: String,
    /*用户昵称*/
    var nickname :String,
    /*头像*/
    var avatar : String,
    var v: String,
    var group_info: Audience.Groupinfo? = null,
    var attrs: UserInfoAttrs = UserInfoAttrs(
        UserInfoRankCoin("0", 0, "0", 0),
        RoomRankResult.RankDecorator(),
        false,
        false,
        null,
        0,
        false,
        0,
        null
    )
) {
    //是否为明星
    var star: Boolean = false
}
