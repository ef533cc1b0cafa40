/*
 * Stores a string value under a key for a bridge call. The value always goes into the JsApiHelper
 * store, and it also goes into Preferences when persistent is true.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.hybrid.JsApiHelper
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class SetItemAction : BaseAction {
    override val actionName: String get() {
        return "lib.storage.setItem"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val dataMap = callData.data as LinkedTreeMap<String, Any?>
        // Both the key and value entries must exist, though either may be null. Otherwise the call
        // returns code 3 and stores nothing.
        if (!dataMap.isEmpty() && dataMap.containsKey("key") && dataMap.containsKey("value")) {
            val key = dataMap["key"] as String?
            val value = dataMap["value"] as String?
            val persistent = dataMap["persistent"] as? Boolean
            JsApiHelper.getInstance().putData(key, value)
            if (persistent != null && persistent) {
                // commit writes synchronously, unlike the apply that RemoveItemAction uses when
                // deleting.
                Preferences.edit().putString(key, value).commit()
            }
            callData.code = 0
        } else {
            callData.code = 3
        }
        return callData
    }
}
