/*
 * Opens chat from the page inside executeMain. A non-empty userId jumps to that user's
 * conversation, and otherwise the conversation list opens; callData is returned as received.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.rongcloud.provider.ImProviderManager
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class OpenChatPopupAction : BaseAction {
    override val actionName: String get() {
        return "custom.im.openChatPopup"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        executeMain {
            val data = callData.data as LinkedTreeMap<String, String>
            // A missing userId becomes "", so both {} and {"userId": ""} open the list.
            val userId = data.get("userId") ?: ""
            if (userId.isNotEmpty()) {
                ImProviderManager.jumpToImConverson(
                    ActivityManager.getInstance()
                        .currentActivity, userId
                )
            } else {
                val activity = ActivityManager.getInstance()
                    .currentActivity
                // The list needs a current activity and is skipped when there is none.
                activity?.let { ImProviderManager.liveToImConversionList(it) }
            }
        }
        return callData
    }
}
