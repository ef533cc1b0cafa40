/*
 * Returns the page's log records for the requested keys, always as a map holding an items list,
 * which is empty when keys is absent or getJsLog returns null.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.api.JsLog
import com.welnotix.android.hybrid.dsbridge.api.getJsLog
import com.welnotix.android.hybrid.data.CallData

/**
 *
 * 获取日志
 */
class GetLogAction : BaseAction {
    override val actionName: String get() {
        return "testing.log.getRecords"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data as LinkedTreeMap<String, ArrayList<String>>
        // code stays 1 only when no keys list was sent; a present list gives 0 even if getJsLog
        // finds nothing. For example, {} gives {items: []} with code 1.
        callData.code = 1
        val jslogs = arrayListOf<JsLog>()
        data["keys"]?.let {
            val items = getJsLog(it)
            if (items != null) {
                jslogs.addAll(items)
            }
            callData.code = 0
        }
        callData.data = mapOf("items" to jslogs)
        return callData
    }
}
