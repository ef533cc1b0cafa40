/*
 * Lets the web page write a log record: the request data must be a map holding both "key" and
 * "data" strings, and these go to addJsLog.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.api.addJsLog
import com.welnotix.android.hybrid.data.CallData

class AddLogAction : BaseAction {
    override val actionName: String get() {
        return "testing.log.addRecord"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        callData.apply {
            val jsLogData = callData.data as LinkedTreeMap<String, String>
            // A map missing either entry is rejected with code 3 and nothing is logged. Code 0
            // marks a stored record.
            if (jsLogData.isEmpty() || !jsLogData.containsKey("key") || !jsLogData.containsKey("data")) {
                code = 3
                return this
            }
            addJsLog(jsLogData["key"] as String, jsLogData["data"] as String)
            code = 0
            return this
        }
    }
}
