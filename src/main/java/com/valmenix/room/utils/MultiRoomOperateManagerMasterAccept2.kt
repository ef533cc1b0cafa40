/*
 * Success callback that discards the base result without reading it and then runs onSuccess.
 */
package com.valmenix.room.utils

class MultiRoomOperateManagerMasterAccept2(
    private val onSuccess: () -> kotlin.Unit,
) : (com.welnotix.android.sdk.lib.request.BaseResult?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.BaseResult?) {
                onSuccess()
    }
}
