/*
 * Shows a failed result's error message as a toast; shows nothing when the result or its message
 * is null.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.toast

internal object SeatInviteFailure : (DataResult<String>?) -> Unit {
    override fun invoke(it: DataResult<String>?) {
        it?.errorMsg?.let { msg -> toast(msg) }
    }
}
