/*
 * Holds the push URL and key of a stream result; both stay null until set.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

class StreamRequireInfosResult : BaseResult() {
    companion object {
        private const val serialVersionUID = 8954657762426014670L
    }

    var push_url: String? = null

    var push_key: String? = null
}
