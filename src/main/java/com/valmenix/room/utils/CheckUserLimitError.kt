/*
 * Toasts the error message from a failed user-limit check; a null result or null message shows
 * nothing.
 */
package com.valmenix.room.utils

import com.valmenix.room.permissions.data.RoomUserLimit
import com.welnotix.android.sdk.lib.request.DataResult
import com.welnotix.android.utils.ext.toast

internal object CheckUserLimitError : (DataResult<RoomUserLimit>?) -> Unit {
    override fun invoke(result: DataResult<RoomUserLimit>?) {
        result?.errorMsg?.let { toast(it) }
    }
}
