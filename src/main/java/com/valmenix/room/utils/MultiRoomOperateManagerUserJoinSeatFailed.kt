/*
 * Turns a failed seat-join result into a toast of its error message, then runs the caller's
 * failure callback.
 */
package com.valmenix.room.utils

import com.valmenix.room.multiroom.data.JoinRoomData
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.toast

private class MultiRoomOperateManagerUserJoinSeatFailed(private val onFailed: () -> Unit) :
    Function1<DataResult<JoinRoomData?>?, Unit> {
    override fun invoke(it: DataResult<JoinRoomData?>?) {
        //收到麦位失败回调
        it?.errorMsg?.let(::toast)
        // This runs even when the result or its message is null and no toast was shown.
        onFailed()
    }
}
