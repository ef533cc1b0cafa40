/*
 * Toasts the error message of a String result; nothing is shown when the result or its message is
 * null.
 */
package com.valmenix.room.utils

import com.welnotix.android.utils.ext.toast

object MultiRoomOperateManagerLayoutType2 : (com.welnotix.android.sdk.lib.request.DataResult<String>?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.DataResult<String>?) {
                result?.errorMsg?.apply { toast(this) }
    }
}
