/*
 * Toasts a string data result's error message, showing nothing when the result or message is null.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.toast

internal object CancelSeatMasterError : (DataResult<String>?) -> Unit {
    override fun invoke(result: DataResult<String>?) {
        result?.errorMsg?.let { toast(it) }
    }
}
