/*
 * Handles the custom.liveEntry.bindMobile bridge call by serializing the call's data to JSON and
 * broadcasting it under the open-verify-dialog issue key, then returning the call unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils

class VerMoblieAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        // If serialization yields null, nothing is broadcast.
        JSONUtils.toJsonString(callData.data)?.let { notifyDataChanged(IssueKey.ISSUE_OPEN_VERTIFY_DIALOG, it) }
        return callData
    }

    override val actionName: String
        get() = "custom.liveEntry.bindMobile"
}
