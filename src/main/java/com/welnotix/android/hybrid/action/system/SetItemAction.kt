/*
 * Saves a page-supplied key/value pair in JsApiHelper, also writing it to Preferences when
 * persistent is true, and sets code 0, or 3 if key or value is missing.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.JsApiHelper
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.storage.environment.Preferences

class SetItemAction : BaseAction {

    @Suppress("UNCHECKED_CAST")
    override fun call(callData: CallData<*>): CallData<*> {

        val data = callData.data as LinkedTreeMap<String, String>

        if (data.isNotEmpty() && data.containsKey("key") && data.containsKey("value")) {

            val key: String? = data["key"]
            val value: String? = data["value"]

            // Read via Map<*, *> since a String-typed get would fail on a Gson Boolean; as? gives
            // null for absent or non-Boolean flags.
            val persistent: Boolean? = (data as Map<*, *>)["persistent"] as? Boolean

            JsApiHelper.getInstance().putData(key, value)

            if (persistent != null && persistent == true) {
                Preferences.edit().putString(key, value).commit()
            }

            callData.code = 0

        } else {

            callData.code = 3

        }

        return callData

    }

    override val actionName: String
        get() = "lib.storage.setItem"


}
