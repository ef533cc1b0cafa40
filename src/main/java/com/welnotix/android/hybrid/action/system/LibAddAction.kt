/*
 * Adds the action names sent by the page to the shared ActionManager.libActions collection. The
 * names arrive as a JSON array string under the "action" key of the call data.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.hybrid.action.ActionManager
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import org.json.JSONObject

/**
 * Function: 添加消息回调
 */

class LibAddAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        // The parse happens outside the try, so call data that is not JSON object text throws to
        // the caller instead of being logged.
        val param = JSONObject(callData.data.toString())
        try {
            val action = param.getString("action")
            val  actionArray = JSONUtils.fromJsonString(action, List::class.java) as MutableList<String>
           LogUtils.i("LibAdd","actionArray:$action")
            // If even one name is missing from libActions, addAll is called with the whole array,
            // including names that are already present.
            if(!ActionManager.libActions.containsAll(actionArray)) {
                ActionManager.libActions.addAll(actionArray)
            }
            // code becomes 0 only on success; a missing action key or a bad array string is
            // logged, and code keeps the value it came in with.
            callData.code = 0
        } catch (e: Exception) {
            LogUtils.e(e)
        }
        return callData
    }

    override val actionName: String
        get() {
            return "lib.message.addAction"
        }
}
