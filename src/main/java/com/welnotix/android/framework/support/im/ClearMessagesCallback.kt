/*
 * Logs the Boolean result or error code of a clear-messages request under the ImHelper tag and
 * does nothing else with either.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.sdk.lib.util.LogUtils

import io.rong.imlib.RongIMClient

class ClearMessagesCallback : RongIMClient.ResultCallback<Boolean?>() {
    override fun onSuccess(code: Boolean?) {
        LogUtils.d(ImHelper.TAG, "clearMessages onSuccess $code")
    }

    override fun onError(code: RongIMClient.ErrorCode?) {
        LogUtils.d(ImHelper.TAG, "clearMessages onError $code")
    }
}
