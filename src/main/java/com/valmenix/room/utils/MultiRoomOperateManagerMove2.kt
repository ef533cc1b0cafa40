/*
 * Forwards the result's error message to onFailed, passing null when the result is null.
 */
package com.valmenix.room.utils

class MultiRoomOperateManagerMove2(
    private val onFailed: (kotlin.String?) -> kotlin.Unit,
) : (com.welnotix.android.sdk.lib.request.BaseResult?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.BaseResult?) {
                onFailed(result?.errorMsg)
    }
}
