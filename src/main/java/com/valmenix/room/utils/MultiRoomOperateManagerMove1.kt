/*
 * Runs onSuccess whenever invoked, without inspecting the base result it receives at all.
 */
package com.valmenix.room.utils

class MultiRoomOperateManagerMove1(
    private val onSuccess: () -> kotlin.Unit,
) : (com.welnotix.android.sdk.lib.request.BaseResult?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.BaseResult?) {
                onSuccess()
    }
}
