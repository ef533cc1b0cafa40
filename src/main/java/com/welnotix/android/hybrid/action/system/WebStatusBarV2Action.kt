/*
 * Handles system.webView.topBarV2 by broadcasting the call's data as JSON under the V2 status-bar
 * issue key. It then replies with that data parsed into WebViewStatusBarV2Info, with the device's
 * status bar height filled in.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.data.WebViewStatusBarV2Info
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.DisplayUtils

class WebStatusBarV2Action : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        JSONUtils.toJsonString(callData.data)?.let {
            // The broadcast sends the JSON as it was before statusBarHeight is set, so listeners
            // see the caller's original values.
            notifyDataChanged(IssueKey.ISSUE_WEB_STATUS_BAR_FIX_V2, it)
            val bean = JSONUtils.fromJsonString(it, WebViewStatusBarV2Info::class.java)
            bean?.statusBarHeight = DisplayUtils.getStatusBarHeight()
            // If parsing fails, the reply keeps the original data. Otherwise the data is replaced
            // in place on the same CallData object.
            bean?.let {
                (callData as CallData<Any>).data = bean
            }
        }

        return callData
    }

    override val actionName: String
        get() {
            return "system.webView.topBarV2"
        }
}
