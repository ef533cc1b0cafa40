/*
 * Success callback that ignores the layout result and reports the layout value captured at
 * construction to onSuccess.
 */
package com.valmenix.room.utils

import com.valmenix.room.multiroom.data.LayoutResult

class MultiRoomOperateManagerLayout1(
    private val onSuccess: (kotlin.Int) -> kotlin.Unit,
    private val layout: kotlin.Int,
) : (LayoutResult?) -> kotlin.Unit {
    override fun invoke(result: com.valmenix.room.multiroom.data.LayoutResult?) {
                onSuccess(layout)
    }
}
