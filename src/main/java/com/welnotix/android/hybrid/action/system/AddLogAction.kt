/*
 * Stores a log record from the page by passing its "key" and "data" strings to addJsLog, and
 * reports the outcome in callData.code.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.api.addJsLog
import com.welnotix.android.hybrid.data.CallData

/**
 * js日志入库
 */
class AddLogAction : BaseAction {
    override val actionName: String
        get() {
            return "testing.log.addRecord"
        }

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data
        // The payload must be a LinkedTreeMap; any other type, or null, makes this cast throw.
        val mapData = data as LinkedTreeMap<String, String>
        mapData.let {
            // Code 3 when either key is absent or the map is empty; 0 after addJsLog.
            if (it.isEmpty() || !it.containsKey("key") || !it.containsKey("data")) {
                callData.code = 3
            } else {
                addJsLog(it["key"] as String, it["data"] as String)
                callData.code = 0
            }
        }

        return callData
    }
}
