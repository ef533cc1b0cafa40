/*
 * Drops the invite result and its string payload, and only runs the success callback.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

private class MultiRoomOperateManagerWarInviteSuccess(private val onSuccess: () -> Unit) :
    Function1<DataResult<String?>?, Unit> {
    override fun invoke(it: DataResult<String?>?) {
        onSuccess()
    }
}
