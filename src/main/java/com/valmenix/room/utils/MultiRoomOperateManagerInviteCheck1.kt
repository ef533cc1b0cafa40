/*
 * Callback for a Boolean result that never reads the Boolean value; it simply runs the supplied
 * onSuccess.
 */
package com.valmenix.room.utils

class MultiRoomOperateManagerInviteCheck1(
    private val onSuccess: () -> kotlin.Unit,
) : (com.welnotix.android.sdk.lib.request.DataResult<Boolean>?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.DataResult<Boolean>?) {
                onSuccess()
    }
}
