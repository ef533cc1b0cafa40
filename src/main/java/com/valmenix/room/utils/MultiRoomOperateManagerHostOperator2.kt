/*
 * Shows the result's error message as a toast; a null result or null message shows nothing.
 */
package com.valmenix.room.utils

import com.welnotix.android.utils.ext.toast

object MultiRoomOperateManagerHostOperator2 : (com.welnotix.android.sdk.lib.request.BaseResult?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.BaseResult?) {
                result?.errorMsg?.apply { toast(this) }
    }
}
