/*
 * Asks the room to focus its public chat input, sending the page's data as a re-serialized JSON
 * string with ISSUE_OPEN_PUBLIC_CHAT.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils

/**
 *
 * 打开公屏
 */
class OpenChatDialogAction : BaseAction {
    override val actionName: String get() {
        return "meme.room.focusChatInput"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val json = JSONUtils.toJsonString(callData.data)
        // If serialization yields null, no notification is sent.
        json?.let {
            notifyDataChanged(IssueKey.ISSUE_OPEN_PUBLIC_CHAT,it)
        }
        return callData
    }
}
