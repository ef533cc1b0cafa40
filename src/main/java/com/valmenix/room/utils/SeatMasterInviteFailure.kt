/*
 * Toasts the error message of a failed result, and skips the toast when the result or its message
 * is null.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.toast

internal object SeatMasterInviteFailure : (DataResult<String>?) -> Unit {
    override fun invoke(it: DataResult<String>?) {
        it?.errorMsg?.let { msg -> toast(msg) }
    }
}
