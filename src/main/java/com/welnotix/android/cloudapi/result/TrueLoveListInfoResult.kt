package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * The true-love groups the user belongs to: each group's star, level and name, and the user's
 * intimacy in it against the next level's.
 */
class TrueLoveListInfoResult : BaseResult() {
    @SerializedName("data")
    var dataList: List<TrueLoveGroupItem> = ArrayList()

    class TrueLoveGroupItem {
        var anchor_id: Long = 0
        var nick_name: String? = null
        var avatar: String? = null
        @SerializedName("live")
        var isLive: Boolean = false
        var level: Int = 0
        var name: String? = null
        var intimate_value: Int = 0
        var next_intimate_value: Int = 0
    }
}
