/*
 * Toasts the error message of a failed honer-user request, and shows nothing when the result or
 * its errorMsg is null.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.cloudapi.result.HonerUserData
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.toast

internal object HonerUserErrorHandler : (DataResult<HonerUserData>?) -> Unit {
    override fun invoke(result: DataResult<HonerUserData>?) {
        result?.errorMsg?.let { toast(it) }
    }
}
