package com.welnotix.android.sdk.lib.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The room the home page recommends and plays muted in its corner. */
class HomeRecomResult : BaseResult() {
    var room: Room? = null

    class Room : Serializable {
        var id: Long = 0
        /** The stream's kind, which picks the stream address. */
        @SerializedName("v_type")
        var vtype: Int = 0
        @SerializedName("app_pic_url")
        var appCoverUrl: String? = null
    }
}
