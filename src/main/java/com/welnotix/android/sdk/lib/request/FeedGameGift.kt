/*
 * Holds one gift's fields for Java serialization, which throws unless a non-null config is itself
 * Serializable.
 */
package com.welnotix.android.sdk.lib.request

import java.io.Serializable

data class FeedGameGift(
    var giftId: Long,
    var giftName: String?,
    var giftIcon: String?,
    var price: Int,
    var type: Int,
    var targetNum: Int,
    var action: String,
    var content: String?,
    var propCount: Int,
    var config: ColorConfigWrap?,
    var joinTeam: Int,
    var cdTime: Int
) :
    Serializable {
}
