/*
 * Holds one gift offered for a crowdfund or lottery pick; selected is a JVM transient field, so
 * serializers that honour transient skip it.
 */
package com.valmenix.room.multiroom.collectgifts

import androidx.annotation.Keep

/**
 * 可选的众筹/抽奖礼物；selected 只在选择弹窗里使用，不来自服务端
 */
@Keep
data class CollectGiftListData(
    var giftId: Long = 0,
    var name: String? = null,
    var pic: String? = null,
    var price: Long? = null, // 柠檬
    var available: Boolean = true // 不可选的礼物点击无效
) {
    @Transient
    var selected: Boolean = false
}
