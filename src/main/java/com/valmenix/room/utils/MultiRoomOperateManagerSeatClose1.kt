/*
 * Success callback that discards the String result, reading neither data nor message, and simply
 * calls onSuccess.
 */
package com.valmenix.room.utils

class MultiRoomOperateManagerSeatClose1(
    private val onSuccess: () -> kotlin.Unit,
) : (com.welnotix.android.sdk.lib.request.DataResult<String>?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.DataResult<String>?) {
                onSuccess()
    }
}
