/*
 * Gson-mapped attributes of a ranked user, where SerializedName maps snake_case JSON keys onto
 * camelCase properties.
 */
package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import com.welnotix.android.cloudapi.data.PayLevelData
import com.welnotix.android.cloudapi.data.RankNobleInfo

/**
 * Only finance and noble have defaults, and UserInfoRank passes all nine arguments by position, so
 * reordering these properties breaks that call.
 */
data class UserInfoAttrs  (
    var finance: UserInfoRankCoin? = null,//默认值
    var decorator: RoomRankResult.RankDecorator?,//装饰信息
    @SerializedName("is_24_hr_new_user")
    var is24NewUser: Boolean,//24小时新用户
    @SerializedName("is_super_new_user")
    var superNewUser: Boolean,
    var noble: RankNobleInfo? = null,//贵族信息
    var priv: Int,
    @SerializedName("honor_fans")
    var honorFans: Boolean,
    @SerializedName("week_spend")
    var weekSpend: Long,
    @SerializedName("pay_level_info")
    var payLevel: PayLevelData?//财富等级
)
