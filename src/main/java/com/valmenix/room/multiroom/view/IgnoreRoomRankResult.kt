/*
 * Stateless handler that discards a room rank result, so invoking it has no effect.
 */
package com.valmenix.room.multiroom.view

import com.valmenix.room.multiroom.data.RoomRankResult
import com.welnotix.android.sdk.lib.request.DataResult

internal object IgnoreRoomRankResult : (DataResult<RoomRankResult>) -> Unit {
    override fun invoke(result: DataResult<RoomRankResult>) {

    }
}
