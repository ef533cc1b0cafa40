/*
 * Takes the data from a seat-join result, or null when the result itself is null, and passes it to
 * the success callback.
 */
package com.valmenix.room.utils

import com.valmenix.room.multiroom.data.JoinRoomData
import com.welnotix.android.sdk.lib.request.DataResult

// 上麦/下麦
private class MultiRoomOperateManagerUserJoinSeatSuccess(private val onSuccess: (JoinRoomData?) -> Unit) :
    Function1<DataResult<JoinRoomData?>?, Unit> {
    override fun invoke(it: DataResult<JoinRoomData?>?) {
        onSuccess(it?.data)
    }
}
