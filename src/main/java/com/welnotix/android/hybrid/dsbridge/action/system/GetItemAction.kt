/*
 * Reads a stored value for the page. When persistent is true it reads Preferences and answers with
 * a {key, value} map; in every other case the result of JsApiHelper.getData replaces callData.data
 * directly.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.hybrid.JsApiHelper
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class GetItemAction : BaseAction {
    override val actionName: String get() {
        return "lib.storage.getItem"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data as LinkedTreeMap<String, Any>
        // code is 1 while reading and is set to 0 once either branch has stored its result.
        callData.code = 1
        var retValue = ""
        data.containsKey("key")
        val key = data["key"] as String?
        val persistent = data["persistent"] as? Boolean
        when (persistent) {
            true -> {
                // 持久化存储
                retValue = Preferences.getString(key, "")
                // key may be null here, and it is echoed back exactly as it was given.
                callData.data = HashMap<String, String?>().let {
                    it["key"] = key
                    it["value"] = retValue
                    return@let it
                }
            }
            else -> {
                callData.data = JsApiHelper.getInstance().getData(key)
            }
        }
        callData.code = 0
        return callData
    }
}
