package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 誓言红包时间信息结果结构
 */
data class OathRedBagInfo(
    @SerializedName("show")
    val show: Boolean = false,
    @SerializedName("remain")
    val remain: Int? = null,
    @SerializedName("second")
    val second: Int? = null
) : BaseResult()
