/*
 * Toasts the errorMsg of a failed BaseResult, and does nothing when the result or its message is
 * null.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.utils.ext.toast

internal object SeatReplaceFailure : (BaseResult?) -> Unit {
    override fun invoke(it: BaseResult?) {
        it?.errorMsg?.let { msg -> toast(msg) }
    }
}
