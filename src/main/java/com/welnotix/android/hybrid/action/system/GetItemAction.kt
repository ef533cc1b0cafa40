/*
 * Reads a value the page stored earlier and replaces the call data with it. When persistent is
 * true the value comes from Preferences; otherwise it comes from JsApiHelper's data.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.JsApiHelper
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.storage.environment.Preferences

/**
 * Function: 读取 H5 存储的数据
 */

class GetItemAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        val map = callData.data as LinkedTreeMap<String, Any?>

        // code is set to 1 before the lookup and is reset to 0 only after one of the two branches
        // completes.
        callData.code = 1
        map.containsKey("key")
        val key = map["key"] as String?
        val persistent = map.get("persistent") as? Boolean

        // A missing or non-boolean persistent (the as? cast yields null) takes the JsApiHelper
        // branch.
        if (persistent != null && persistent) {
            // A persistent read returns a map of the key and its value, with an empty string for a
            // missing entry, whereas the other branch returns JsApiHelper's value directly.
            val value = Preferences.getString(key, "")
            val returnMap = HashMap<String, String?>()
            returnMap["key"] = key
            returnMap["value"] = value
            (callData as CallData<Any?>).data = returnMap
        } else {
            (callData as CallData<Any?>).data = JsApiHelper.getInstance().getData(key)
        }
        callData.code = 0

        return callData
    }

    override val actionName: String
        get() {
            return "lib.storage.getItem"
        }
}
