/*
 * Failure callback that forwards the result's error message to onFailed, passing null when the
 * result itself is null.
 */
package com.valmenix.room.utils

class MultiRoomOperateManagerHostSwitch2(
    private val onFailed: (kotlin.String?) -> kotlin.Unit,
) : (com.welnotix.android.sdk.lib.request.DataResult<String>?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.DataResult<String>?) {
                onFailed(result?.errorMsg)
    }
}
