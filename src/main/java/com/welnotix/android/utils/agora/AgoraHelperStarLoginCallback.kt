/*
 * Passes the result's RoomChannel to call; a null result or null data reaches call as null.
 */
package com.welnotix.android.utils.agora

import com.welnotix.android.cloudapi.data.RoomChannel
import com.welnotix.android.sdk.lib.request.DataResult

class AgoraHelperStarLoginCallback(
        private val call: (RoomChannel?) -> Unit
) : (DataResult<RoomChannel>?) -> Unit {
    override fun invoke(p1: DataResult<RoomChannel>?) {
        call(p1?.data)
    }
}
