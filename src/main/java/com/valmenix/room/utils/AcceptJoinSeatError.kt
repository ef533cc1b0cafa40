/*
 * Toasts the result's error message; a null result or null message shows nothing.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.utils.ext.toast

internal object AcceptJoinSeatError : (BaseResult?) -> Unit {
    override fun invoke(result: BaseResult?) {
        result?.errorMsg?.let { toast(it) }
    }
}
