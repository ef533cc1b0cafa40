/*
 * Describes one gift-sending record: who sent it, which gift, the gift count, a writable combo
 * count and an optional extra object.
 */
package com.welnotix.android.widget.gift

/**
 * 每个送礼记录的唯一标识
 */
interface GiftIdentify {
    val theUserId: Long//送出礼物的人的id
    val theGiftId: Long
    val theGiftName: String
    val theUserName: String
    val theGiftPic: String
    val theUserPic: String//送出礼物的人的图片

    val giftCount: Int
    var comboCount: Int//连击数
    val extraObj: Any?//附加object
}
