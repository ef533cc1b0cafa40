/*
 * Reads no data from the page. Each call just broadcasts ISSUE_CLOSE_USERTASK through
 * DataChangeNotification from a block run by executeMain, then returns the bridge result unchanged
 * to the caller.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class ShowTaskEntryTipAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {


        executeMain({
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_USERTASK)
        })


        return callData

    }

    override val actionName: String
        get() {
            return "custom.userTasks.showTaskEntryTip"
        }
}
