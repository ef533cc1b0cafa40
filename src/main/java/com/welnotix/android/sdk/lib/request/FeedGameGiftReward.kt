/*
 * Gson maps the JSON keys id, name and pic onto giftId, giftName and giftIcon, while count keeps
 * its own key.
 */
package com.welnotix.android.sdk.lib.request

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class FeedGameGiftReward(
    @SerializedName("id")
    var giftId: Int,
    @SerializedName("name")
    var giftName: String?,
    @SerializedName("pic")
    var giftIcon: String?,
    var count: Int
) : Serializable {
}
