package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * The fighter game's page for this user: its address.
 */
class GameFighterResult : BaseResult() {
    var data: Data? = null

    class Data {
        var url: String? = null
    }
}
