/*
 * Forwards the system.webView.topBar bridge call by serializing its data to JSON and broadcasting
 * it under the web-status-bar-fix issue key, then returning the call unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils

class WebStatueBarAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        // A null JSON result skips the broadcast.
        JSONUtils.toJsonString(callData.data)?.let { notifyDataChanged(IssueKey.ISSUE_WEB_STATUS_BAR_FIX, it) }
        return callData
    }

    override val actionName: String
        get() {
            return "system.webView.topBar"
        }
}
