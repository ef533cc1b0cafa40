package com.welnotix.android.cloudapi.result

import com.google.gson.annotations.SerializedName
import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * The home page's activity entries: each entry's picture and the page it opens.
 */
class QueryConfigureResult : BaseResult() {
    var data: List<ActData>? = null

    class ActData {
        @SerializedName("picture_url")
        var pictureUrl: String? = null
        var url: String? = null
    }
}
