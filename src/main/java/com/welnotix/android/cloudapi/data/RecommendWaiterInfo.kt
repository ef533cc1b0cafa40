/*
 * Holds one recommended service entry, and its toString renders it as JSON.
 */
package com.welnotix.android.cloudapi.data

import com.welnotix.android.sdk.lib.util.JSONUtils

data class RecommendWaiterInfo(
    /**
     * 服务id
     */
    var id: String,
    var nickname: String,
    var cover: String,

    /**
     * 主播发布服务是，填写的单价
     *
     */
    var price: Int,
    var showType: Int,
    var skillId: Int,
    var showTime: Int,
    var partyTab: Int
) {
    /**
     * Replaces the generated data-class text with JSONUtils output, so printing or logging an
     * instance shows JSON.
     */
    override fun toString(): String {
        return JSONUtils.toJsonString(this)
    }
}
