/*
 * Function object for failed honor-fan requests: it toasts the result's error message, and does
 * nothing when the result or the message is null.
 */
package com.welnotix.android.widget.dialog

import com.welnotix.android.cloudapi.result.HonerUserData
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.toast

/**
 * 荣耀粉丝操作错误处理者
 *
 */
internal object OperateHonerUserErrorHandler : (DataResult<HonerUserData>?) -> Unit {
    override fun invoke(it: DataResult<HonerUserData>?) {
        it?.errorMsg?.let(::toast)
    }
}
