/*
 * Stateless error handler for QR-code requests that shows the response's error message as a toast
 * and does nothing when the result or message is null.
 */
package com.welnotix.android.utils

import com.welnotix.android.cloudapi.result.QrCodeResult
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.toast

object QrCheckErrorHandler : Function1<DataResult<QrCodeResult>?, Unit> {
    override fun invoke(result: DataResult<QrCodeResult>?) {
        result?.errorMsg?.let { toast(it) }
    }
}
