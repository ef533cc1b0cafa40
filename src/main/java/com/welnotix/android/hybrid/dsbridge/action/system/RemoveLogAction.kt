/*
 * Clears logs for a bridge call by passing the optional keys list from the call data to
 * clearJSLog, then returns the same CallData with code 0.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.dsbridge.api.clearJSLog
import com.welnotix.android.hybrid.data.CallData

// 外部移除日志

class RemoveLogAction : BaseAction {
    override val actionName: String get() = "testing.log.clear"

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data as LinkedTreeMap<String, Any?>
        callData.code = 1
        data.containsKey("keys")
        // A missing keys entry casts to null, and null is passed on unchanged.
        val keys = data["keys"] as List<String>?
        clearJSLog(keys)
        callData.code = 0
        return callData
    }

}
