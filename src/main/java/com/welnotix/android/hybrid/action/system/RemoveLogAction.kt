/*
 * Clears JS logs for the listed "keys" through clearJSLog. The code is set to 1 first, so it stays
 * 1 if clearing throws.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.api.clearJSLog
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class RemoveLogAction : BaseAction {
    override val actionName: String
        get() = "testing.log.clear"

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data as LinkedTreeMap<String, java.util.ArrayList<String>>
        /*
         * 参数：{"keys":["sra.flutter",""]}
         * {"keys":[""]}
         */
        callData.code = 1
        data.containsKey("keys")

        // A missing "keys" entry gives null, which is passed to clearJSLog as it is.
        val keys = data["keys"]

        clearJSLog(keys)
        // 如果以上没有发生异常，则错误码修改为0
        callData.code = 0
        return callData
    }
}
