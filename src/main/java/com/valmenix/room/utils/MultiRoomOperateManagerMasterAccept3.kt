/*
 * Failure callback that first toasts any non-null error message, then always runs onFailed, even
 * when the result is null.
 */
package com.valmenix.room.utils

import com.welnotix.android.utils.ext.toast

class MultiRoomOperateManagerMasterAccept3(
    private val onFailed: () -> kotlin.Unit,
) : (com.welnotix.android.sdk.lib.request.BaseResult?) -> kotlin.Unit {
    override fun invoke(result: com.welnotix.android.sdk.lib.request.BaseResult?) {
                result?.errorMsg?.apply { toast(this) }
                onFailed()
    }
}
