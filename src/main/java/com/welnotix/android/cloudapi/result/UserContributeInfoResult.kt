package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * The user's own contribution to each star of a multi PK: the star (uid) and the score given.
 */
class UserContributeInfoResult : BaseResult() {
    var items: List<Item>? = null

    class Item {
        var uid: Long = 0
        var score: Long = 0
    }
}
