/*
 * Gson reads each watched room into a User. The list starts empty, so a missing users key gives an
 * empty list, not null.
 */
package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import com.welnotix.android.cloudapi.data.Finance
import com.welnotix.android.cloudapi.data.Location
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * The stars whose rooms the user watched lately: per room, what the room list shows of it.
 */
class RecentlyViewStarListResult : BaseResult() {
    var users: MutableList<User> = ArrayList()

    class User {
        var title: String? = null
        @SerializedName("cover_url")
        var coverUrl: String? = null
        var timestamp: Long = 0
        @SerializedName("nick_name")
        var nickName: String? = null
        @SerializedName("live_type")
        var liveType: Int = 0
        // The JSON key live fills isLive, which stays false when the key is absent.
        @SerializedName("live")
        var isLive: Boolean = false
        var finance: Finance? = null
        var followers: Long = 0
        @SerializedName("pic_url")
        var picUrl: String? = null
        @SerializedName("room_id")
        var roomId: Long = 0
        var location: Location? = null
        @SerializedName("star_id")
        var starId: Long = 0
        var heat: Int = 0
        // The key visiter_count, spelled as shown, fills realVisitorCount, which is kept apart
        // from followers and heat.
        @SerializedName("visiter_count")
        var realVisitorCount: Int = 0
    }
}
