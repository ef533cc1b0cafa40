/*
 * Serializable holder for a gift id, an open tab name and a chosen-user index, set empty or
 * through the two-argument constructor.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

class OpenGiftData : Serializable {

    //当前的礼物Id,如果是背包赠送，则是背包物品对应的bagId
    var giftId: Long = 0

    var openTab = ""

    // 默认0，什么也不选中
    var chooseUser: Int = 0

    constructor()

    constructor(giftId: Long, openTab: String) {
        this.giftId = giftId
        this.openTab = openTab
    }

    companion object {
        const val BAG_TAB = "背包"
    }
}
