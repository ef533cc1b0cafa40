/*
 * Forwards the "meme.room.focusChatInput" payload as JSON to observers under
 * ISSUE_OPEN_PUBLIC_CHAT and returns the call data unchanged; if serialization gives null, nothing
 * is sent.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils

/**
 * 直播间聊天
 */
class OpenChatDialogAction : BaseAction {
    override val actionName: String
        get() = "meme.room.focusChatInput"

    override fun call(callData: CallData<*>): CallData<*> {
        val jsonResult = JSONUtils.toJsonString(callData.data)
        jsonResult?.let {
            notifyDataChanged(IssueKey.ISSUE_OPEN_PUBLIC_CHAT, it)
        }
        return callData
    }
}
