/*
 * Ignores the String result and hands onSuccess the layoutType captured at construction, so the
 * caller learns which type applied.
 */
package com.valmenix.room.utils

class MultiRoomOperateManagerLayoutType1(
    private val onSuccess: (kotlin.Int) -> kotlin.Unit,
    private val layoutType: kotlin.Int,
) : (com.welnotix.android.sdk.lib.request.DataResult<String>?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.DataResult<String>?) {
                onSuccess(layoutType)
    }
}
