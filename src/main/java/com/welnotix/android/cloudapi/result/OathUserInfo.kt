package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 宣誓用户信息
 */
data class OathUserInfo(
    @SerializedName("uid") val uid: Long? = null,
    @SerializedName("nick_name") val nickName: String? = null,
    @SerializedName("pic") val pic: String? = null,
    @SerializedName("wish") val wish: Long? = null
) : BaseResult()
