/*
 * Collects the JS log records for the requested keys and replaces the call data with a map that
 * holds them under "items".
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.api.JsLog
import com.welnotix.android.hybrid.api.getJsLog
import com.welnotix.android.hybrid.data.CallData

class GetLogAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        val map = callData.data as LinkedTreeMap<String, ArrayList<String>>
        // code starts at 1 and drops to 0 only when keys is present; without keys the reply still
        // carries an empty items list.
        callData.code = 1
        val jsLogList = ArrayList<JsLog>()
        val keys = map["keys"]
       if(keys != null) {
           val loglist = getJsLog(keys)
           // A null result from getJsLog leaves the list empty but still counts as success.
           if(loglist != null) {
               jsLogList.addAll(loglist)
           }
           callData.code = 0
       }
        (callData as CallData<Any?>).data = mapOf("items" to jsLogList)

        return callData
    }
    override val actionName: String
        get() {
            return "testing.log.getRecords"
        }
}
