/*
 * Parses the call data as JSON, reads its title and broadcasts it on ISSUE_WEBVIEW_EXPORT_PDF,
 * leaving the export itself to observers of that key.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import org.json.JSONObject

@Suppress("DEPRECATION")
/**
 * 导出PDF
 */
open class ExportPdfAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        // optString yields an empty string when title is absent, while text that does not parse as
        // a JSON object makes the constructor throw.
        val title = JSONObject(callData.data?.toString()).optString("title")
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_WEBVIEW_EXPORT_PDF,  title)
        return callData
    }

    override val actionName: String
        get() {
            return "notice.download"
        }
}
