/*
 * When the web page calls joinLine.startPk, broadcasts ISSUE_START_PK_SETTINGS with no payload
 * through the DataChangeNotification singleton.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class StartPkAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_START_PK_SETTINGS)
        // Code and data are passed back exactly as they arrived.
        return callData
    }

    override val actionName: String
        get() = "joinLine.startPk"

}
