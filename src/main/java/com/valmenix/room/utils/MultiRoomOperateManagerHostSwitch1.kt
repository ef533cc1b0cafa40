/*
 * Success callback that ignores the String result, reading neither data nor message, and just runs
 * onSuccess.
 */
package com.valmenix.room.utils

class MultiRoomOperateManagerHostSwitch1(
    private val onSuccess: () -> kotlin.Unit,
) : (com.welnotix.android.sdk.lib.request.DataResult<String>?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.DataResult<String>?) {
                onSuccess()
    }
}
