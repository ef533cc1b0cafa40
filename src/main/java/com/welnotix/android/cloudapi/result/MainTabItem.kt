/*
 * Gson-parsed tab entry with a label, type, sort order and banner data.
 */
package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import com.welnotix.android.cloudapi.data.Banner
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * Keys missing from the JSON leave fields null. Only bannerInfo is var, so it alone can be
 * replaced after parsing.
 */
data class MainTabItem(

    @SerializedName("text")
    val text: String? = null,

    @SerializedName("type")
    val type: String? = null,

    @SerializedName("sort")
    val sort: Int? = null,

    @SerializedName("banner_info")
    var bannerInfo: Banner? = null,

    @SerializedName("top_banners")
    val topBanners: List<Banner>? = null
) : BaseResult()
