/*
 * Failure callback for a chat template result that hands its error message to onFailed, or null
 * when the result is null.
 */
package com.valmenix.room.utils

import com.valmenix.room.multiroom.data.ChatTemplateResult

class MultiRoomOperateManagerRoomChatTemplate2(
    private val onFailed: (kotlin.String?) -> kotlin.Unit,
) : (com.welnotix.android.sdk.lib.request.DataResult<ChatTemplateResult>?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.DataResult<ChatTemplateResult>?) {
                onFailed(result?.errorMsg)
    }
}
