/*
 * Result holding one flag, isAvailable, which stays false until something sets it.
 */
package com.welnotix.android.cloudapi.result

import com.welnotix.android.sdk.lib.request.BaseResult

class RoomIndexAvailableResult : BaseResult() {

    var isAvailable: Boolean = false

    companion object {
        private const val serialVersionUID = 8166498300934284554L
    }

}
