/*
 * Passes onSuccess the chatTemplate list taken from the result's data, or null when the result,
 * its data or the list itself is null.
 */
package com.valmenix.room.utils

import com.valmenix.room.multiroom.data.ChatTemplateResult

class MultiRoomOperateManagerRoomChatTemplate1(
    private val onSuccess: (kotlin.collections.List<kotlin.String>?) -> kotlin.Unit,
) : (com.welnotix.android.sdk.lib.request.DataResult<ChatTemplateResult>?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.DataResult<ChatTemplateResult>?) {
                onSuccess(result?.data?.chatTemplate)
    }
}
