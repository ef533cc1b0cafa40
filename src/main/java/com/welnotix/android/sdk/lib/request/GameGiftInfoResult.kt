/*
 * Models a gift-pack response: each GameGift pairs Android and ios_ price, coin and hide fields
 * with its Item rewards; both classes are Serializable.
 */
package com.welnotix.android.sdk.lib.request

import java.io.Serializable

class GameGiftInfoResult(val buy: List<Any>, val game_gift: List<GameGift>) : BaseResult() {
    /**
     * JvmOverloads adds a no-argument constructor for Java callers, which leaves isEmptyItem
     * false.
     */
    class Item @JvmOverloads constructor(var isEmptyItem: Boolean = false) : Serializable {
        var coin = 0

        var id = 0

        var level = 0

        var num = 0

        var image = ""

        var title = ""

        var type = ""

        var unit = ""
    }

    data class GameGift
        (val coin: Int,
         val display_price: Int,
         val hide: Boolean,
         val id: Int,
         val ios_coin: Int,
         val ios_display_price: Int,
         val ios_hide: Boolean,
         val ios_pay_id: String,
         val ios_price: Int,
         val items: List<Item>,
         val price: Int,
         val real_coin: Int,
         val real_ios_coin: Int) : Serializable
}
