/*
 * Shows the "content" string of a web page's toast request as a native toast; "type" and
 * "duration" are read but unused, and the call data is returned unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.utils.PromptUtils

class ToastAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data as LinkedTreeMap<String, String>
        val type = data["type"]
        val content = data["content"]
        val duration = data["duration"]
        executeMain { PromptUtils.showToast(content) }
        return callData
    }

    override val actionName: String
        get() = "ui.toast.open"
}
