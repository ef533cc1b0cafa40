/*
 * Passes the error message of a Boolean result to onFailed; a null result yields a null message
 * there.
 */
package com.valmenix.room.utils

class MultiRoomOperateManagerInviteCheck2(
    private val onFailed: (kotlin.String?) -> kotlin.Unit,
) : (com.welnotix.android.sdk.lib.request.DataResult<Boolean>?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.DataResult<Boolean>?) {
                onFailed(result?.errorMsg)
    }
}
