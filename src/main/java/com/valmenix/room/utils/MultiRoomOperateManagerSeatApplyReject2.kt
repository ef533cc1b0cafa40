/*
 * Toasts the error message carried by a String result; a null result or null message leaves the
 * screen unchanged.
 */
package com.valmenix.room.utils

import com.welnotix.android.utils.ext.toast

object MultiRoomOperateManagerSeatApplyReject2 : (com.welnotix.android.sdk.lib.request.DataResult<String>?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.DataResult<String>?) {
                result?.errorMsg?.apply { toast(this) }
    }
}
