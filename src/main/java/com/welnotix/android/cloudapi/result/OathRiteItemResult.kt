package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 誓言仪式结果集，用来获取名单用
 */
data class OathRiteItemResult(
    @SerializedName("timestamp")
    val timestamp: Long? = null,
    @SerializedName("user")
    val user: OathUserInfo? = null,
    @SerializedName("star")
    val star: OathUserInfo? = null,
    @SerializedName("wish_list")
    val wishList: List<OathUserInfo>? = null
) : BaseResult()
