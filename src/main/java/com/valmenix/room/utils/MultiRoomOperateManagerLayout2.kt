/*
 * Error callback for a layout result: toasts its error message, skipping the toast when result or
 * message is null.
 */
package com.valmenix.room.utils

import com.valmenix.room.multiroom.data.LayoutResult
import com.welnotix.android.utils.ext.toast

object MultiRoomOperateManagerLayout2 : (com.valmenix.room.multiroom.data.LayoutResult?) -> kotlin.Unit {
    override fun invoke(result: LayoutResult?) {
                result?.errorMsg?.apply { toast(this) }
    }
}
