/*
 * Report-entry settings for a live room; every parameter has a default, so the class can be built
 * with no arguments.
 */
package com.welnotix.android.sdk.lib.request

import com.google.gson.annotations.SerializedName

data class ReportComplainEntry(
    /**
     * 在直播间是否显示入口：true显示
     */
    val show: Boolean = false,

    val icon: String? = null,
    /**
     * 视频右下角的文案
     */
    val text: String? = null,

    /**
     * 举报页面的url
     */
    @SerializedName("h5_url")
    val h5Url: String? = null
)
