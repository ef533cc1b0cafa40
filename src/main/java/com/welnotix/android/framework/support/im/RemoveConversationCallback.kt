/*
 * Logs the Boolean result or error code of a remove-conversation request under the ImHelper tag
 * and performs no other handling.
 */
package com.welnotix.android.framework.support.im

import com.welnotix.android.sdk.lib.util.LogUtils

import io.rong.imlib.RongIMClient

class RemoveConversationCallback : RongIMClient.ResultCallback<Boolean?>() {
    override fun onSuccess(code: Boolean?) {
        LogUtils.d(ImHelper.TAG, "removeConversation onSuccess $code")
    }

    override fun onError(code: RongIMClient.ErrorCode?) {
        LogUtils.d(ImHelper.TAG, "removeConversation onError $code")
    }
}
