/*
 * Handles a bridge call that deletes a stored item. The call's data map must hold a key entry. A
 * persistent value of true deletes the key from Preferences, and any other value deletes it from
 * the JsApiHelper store. The outcome is reported only through the code set on the same CallData.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.storage.environment.Preferences
import com.welnotix.android.hybrid.JsApiHelper
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class RemoveItemAction : BaseAction {
    override val actionName: String get() = "lib.storage.removeItem"

    override fun call(callData: CallData<*>): CallData<*> {
        val dataMap = callData.data as LinkedTreeMap<String, Any?>
        if (!dataMap.isEmpty() && dataMap.containsKey("key")) {
            val key = dataMap["key"] as String?
            val persistent = dataMap["persistent"] as? Boolean
            if (persistent != null && persistent) {
                Preferences.edit().remove(key).apply()
            } else {
                JsApiHelper.getInstance().removeData(key)
            }
            callData.code = 0
        } else {
            callData.code = 1
        }
        return callData
    }
}
