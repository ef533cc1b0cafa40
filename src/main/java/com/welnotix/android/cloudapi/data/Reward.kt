package com.welnotix.android.cloudapi.data

/**
 * Only critical is nullable, defaulting to false; readers must treat null separately.
 */
data class Reward(
    // 送礼的uid
    var uid: Long,
    // 送礼id
    var giftId: Long,
    // 礼物倍数
    var multiple: Double,
    // 送礼的礼物钻石个数
    var prize: Int,
    // 是否暴击
    var critical: Boolean? = false,
    // 送礼的 礼物name
    var giftName: String,
    // 送礼的 礼物图片
    var giftPic: String
)
