/*
 * Shows the page's message payload as a toast, using the map's toString form rather than JSON, so
 * {"msg":"hi"} shows as {msg=hi}.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class PublishAction : BaseAction {
    override val actionName: String get() {
        return "lib.message.publish"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data as LinkedTreeMap<String, String>
        // The payload is cast before the thread switch, and the toast is posted to the main thread
        // while call returns at once.
        executeMain {
            PromptUtils.showToast(data.toString())
        }
        return callData
    }
}
