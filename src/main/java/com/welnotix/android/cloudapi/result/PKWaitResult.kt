package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * The PK match queue: how many star groups wait ahead and the expected wait in minutes.
 */
class PKWaitResult : BaseResult() {
    var count: Int = 0
    var time: String? = null
}
