package com.welnotix.android.cloudapi.data

/**
 * uid	谁获得
 */
data class LuckyGiftReward(
    var uid: Long ,
    var giftId: Long,
    var giftName: String ,
    var giftPic: String ,
    var reward: List<Reward?>,
    var critical: Boolean
)
