/*
 * Ignores the result, even a null one, and just runs the success callback.
 */
package com.valmenix.room.utils

import com.welnotix.android.sdk.lib.request.BaseResult

private class MultiRoomOperateManagerUserLeaveSeatSuccess(private val onSuccess: () -> Unit) :
    Function1<BaseResult?, Unit> {
    override fun invoke(it: BaseResult?) {
        onSuccess()
    }
}
