package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * The heat rankings shown on the search page: each ranking's id, title, icon and heat, and a page
 * to open instead of the ranking when a link is given.
 */
class HeatsRankingsResult : BaseResult() {
    var items: List<RankingsData>? = null

    class RankingsData {
        var id: String? = null
        var title: String? = null
        var icon: String? = null
        var heat: Long = 0
        var link: String? = null
    }
}
