/*
 * Shows the error message of a failed result as a toast; a null result or null message gives no
 * toast.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.toast

internal object SeatNameFailure : (DataResult<String>?) -> Unit {
    override fun invoke(it: DataResult<String>?) {
        it?.errorMsg?.let { msg -> toast(msg) }
    }
}
