/*
 * Success callback that ignores the base result it is given and simply calls onSuccess.
 */
package com.valmenix.room.utils

class MultiRoomOperateManagerRequestJoinRoom1(
    private val onSuccess: () -> kotlin.Unit,
) : (com.welnotix.android.sdk.lib.request.BaseResult?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.BaseResult?) {
                onSuccess()
    }
}
