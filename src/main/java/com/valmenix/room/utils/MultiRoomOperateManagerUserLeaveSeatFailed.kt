/*
 * Runs the failure callback first. After that, it shows the result's error message as a toast, but
 * only if needErrorToast is set and a message exists.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.utils.ext.toast

internal class MultiRoomOperateManagerUserLeaveSeatFailed(
    private val onFailed: () -> Unit,
    private val needErrorToast: Boolean,
) : Function1<BaseResult?, Unit> {
    override fun invoke(it: BaseResult?) {
        onFailed()
        if (needErrorToast) it?.errorMsg?.let(::toast)
    }
}
