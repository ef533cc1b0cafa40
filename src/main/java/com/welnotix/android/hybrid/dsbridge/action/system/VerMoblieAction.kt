/*
 * Turns the H5 request data into JSON and posts it under ISSUE_OPEN_VERTIFY_DIALOG, leaving the
 * code and data as received.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils

/**
 * 拉起手机验证
 */

internal class VerMoblieAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        var jsonStr = JSONUtils.toJsonString(callData.data)
        // A null JSON result skips the notification.
        jsonStr?.let {
            notifyDataChanged(IssueKey.ISSUE_OPEN_VERTIFY_DIALOG, it)
        }
        return callData
    }

    override val actionName: String
        get() = "custom.liveEntry.bindMobile"
}
