/*
 * Shows a failed result's error message as a toast, skipping null results or null messages.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.utils.ext.toast

internal object CancelJoinSeatError : (BaseResult?) -> Unit {
    override fun invoke(result: BaseResult?) {
        result?.errorMsg?.let { toast(it) }
    }
}
