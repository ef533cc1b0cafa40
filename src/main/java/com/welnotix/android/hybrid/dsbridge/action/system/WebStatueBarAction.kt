/*
 * Handles "system.webView.topBar" by serialising the call's payload to JSON and broadcasting it
 * under ISSUE_WEB_STATUS_BAR_FIX, then returning the call data.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils

class WebStatueBarAction : BaseAction {
    override val actionName: String get() {
        return "system.webView.topBar"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val json = JSONUtils.toJsonString(callData.data)
        // No broadcast is sent when serialisation yields null.
        json?.let {
            notifyDataChanged(IssueKey.ISSUE_WEB_STATUS_BAR_FIX, it)
        }
        return callData
    }
}
