/*
 * Handles the notice.find bridge call by posting the webview-find issue, with no payload, through
 * the shared DataChangeNotification instance, then returns the call unchanged. The class is open,
 * so it can be subclassed.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

open class WebViewSearchAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        val parmas = callData.mdata
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WEBVIEW_FIND)
        return callData
    }

    override val actionName: String
        get() {
            return "notice.find"
        }
}
