/*
 * Logs at debug level whether clearing the unread status succeeded or failed, and has no other
 * effect.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.sdk.lib.util.LogUtils

import io.rong.imlib.RongIMClient

/**
 * [ImHelper.clearMessagesUnreadStatus] 的回调：仅输出结果日志。
 */
internal class ClearUnreadStatusCallback : RongIMClient.ResultCallback<Boolean>() {
    override fun onSuccess(success: Boolean?) {
        // The Boolean may be null and is printed as it is.
        LogUtils.d(ImHelper.TAG, " clearMessagesUnreadStatus onSuccess  = $success")
    }

    override fun onError(errorCode: RongIMClient.ErrorCode?) {
        LogUtils.d(ImHelper.TAG, " clearMessagesUnreadStatus onError errorCode = $errorCode")
    }
}
