package com.welnotix.android.utils.agora

import com.welnotix.android.cloudapi.data.RoomChannel
import com.welnotix.android.cloudapi.data.RoomTokenMap
import com.welnotix.android.sdk.lib.request.DataResult

class AgoraHelperLoginCallback(
        private val roomId: String,
        private val call: (Long, RoomChannel) -> Unit
) : (DataResult<RoomTokenMap>?) -> Unit {
    override fun invoke(p1: DataResult<RoomTokenMap>?) {
        AgoraHelper.user = p1?.data?.userId ?: 0
        val entries = p1?.data?.roomTokenMap?.entries
        entries
                ?.forEach {
                    AgoraHelper.channelCache.put(it.key, it.value)
                }
        // This is checked after the loop, so call runs at most once.
        // With no entries or no roomId it never runs.
        if (!entries.isNullOrEmpty() && AgoraHelper.channelCache[roomId] != null)
            call(AgoraHelper.user, AgoraHelper.channelCache[roomId]!!)
    }

}
