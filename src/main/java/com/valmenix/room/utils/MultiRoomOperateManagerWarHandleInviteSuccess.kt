/*
 * Ignores the string payload of an invite-handling result and only signals success to the
 * callback.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

private class MultiRoomOperateManagerWarHandleInviteSuccess(private val onSuccess: () -> Unit) :
    Function1<DataResult<String?>?, Unit> {
    override fun invoke(it: DataResult<String?>?) {
        onSuccess()
    }
}
