package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 宣誓状态结果
 */
data class OathStatusResult(
    @SerializedName("action") val action: String? = null,
    @SerializedName("show_wish") val showWish: Boolean = false,
    @SerializedName("wish_id") val wishId: Long? = null,
    @SerializedName("wish_coin") val wishCoin: Long? = null,
    @SerializedName("user_nick_name") val userNickName: String? = null,
    @SerializedName("user_pic") val userPic: String? = null,
    @SerializedName("star_nick_name") val starNickName: String? = null,
    @SerializedName("star_pic") val starPic: String? = null,
    @SerializedName("rite_show") val riteShow: Boolean = false,
    @SerializedName("red_packet") val redPacket: OathRedBagInfo? = null
) : BaseResult()
