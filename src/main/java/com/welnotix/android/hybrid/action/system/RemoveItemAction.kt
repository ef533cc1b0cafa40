/*
 * Deletes one stored value by "key", from Preferences when "persistent" is true and from
 * JsApiHelper's data otherwise. The code is 0 after a removal and 1 when no key was given.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.JsApiHelper
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.storage.environment.Preferences

/**
 * 移除k,v数据
 */
class RemoveItemAction : BaseAction {

    override val actionName: String
        get() = "lib.storage.removeItem"

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data as LinkedTreeMap<String, String>
        if (!data.isEmpty() && data.containsKey("key")) {
            val key = data["key"]
            // Only a Boolean true selects Preferences; a string "true" or a missing flag removes
            // from JsApiHelper instead.
            if (data["persistent"] as? Boolean == true) {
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
