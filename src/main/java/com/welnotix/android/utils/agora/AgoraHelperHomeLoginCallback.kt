/*
 * Records a login result's user id and room tokens in AgoraHelper, then hands the data to call.
 */
package com.welnotix.android.utils.agora

import com.welnotix.android.cloudapi.data.RoomTokenMap
import com.welnotix.android.sdk.lib.request.DataResult

class AgoraHelperHomeLoginCallback(
        private val call: (RoomTokenMap?) -> Unit
) : (DataResult<RoomTokenMap>?) -> Unit {
    override fun invoke(p1: DataResult<RoomTokenMap>?) {
        // A null result or null data resets user to 0.
        AgoraHelper.user = p1?.data?.userId ?: 0
        p1?.data?.roomTokenMap?.forEach { AgoraHelper.channelCache.put(it.key, it.value) }
        call(p1?.data)
    }
}
