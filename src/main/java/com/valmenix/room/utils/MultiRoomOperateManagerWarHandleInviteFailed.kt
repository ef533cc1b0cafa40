/*
 * Passes the error message of a failed invite-handling result to the callback; a null result gives
 * null.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult

private class MultiRoomOperateManagerWarHandleInviteFailed(private val onFailed: (String?) -> Unit) :
    Function1<DataResult<String?>?, Unit> {
    override fun invoke(it: DataResult<String?>?) {
        onFailed(it?.errorMsg)
    }
}
