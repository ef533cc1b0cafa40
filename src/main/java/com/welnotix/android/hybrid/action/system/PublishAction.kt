/*
 * Shows the request map's text as a toast inside executeMain and returns callData unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.utils.PromptUtils

class PublishAction : BaseAction {

    override val actionName: String
        get() = "lib.message.publish"

    override fun call(callData: CallData<*>): CallData<*> {
        // The cast runs before executeMain, so data that is not a LinkedTreeMap fails here.
        val data = callData.data as LinkedTreeMap<String, String>
        executeMain {
            PromptUtils.showToast(data.toString())
        }
        return callData
    }
}
