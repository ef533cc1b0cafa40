/*
 * Reads userId from the payload and asks the router's action service to open a private chat with
 * that user inside executeMain.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.router.service.RouterServiceManager

/**
 * 私聊
 */
class OpenChatPopupAction : BaseAction {
    override val actionName: String
        get() = "custom.im.openChatPopup"

    override fun call(callData: CallData<*>): CallData<*> {
        executeMain {
            // The cast expects Gson's string-keyed map. A missing userId becomes an empty string,
            // and a null service skips the call.
            val toUserId = (callData.data as LinkedTreeMap<String, String>)["userId"]
            RouterServiceManager.handleActionService?.openChatPopupAction(toUserId ?: "")
        }
        return callData;
    }
}
