/*
 * Toasts the base result's error message when present; a null result or null message produces no
 * toast.
 */
package com.valmenix.room.utils

import com.welnotix.android.utils.ext.toast

object MultiRoomOperateManagerRequestJoinRoom2 : (com.welnotix.android.sdk.lib.request.BaseResult?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.BaseResult?) {
                result?.errorMsg?.apply { toast(this) }
    }
}
