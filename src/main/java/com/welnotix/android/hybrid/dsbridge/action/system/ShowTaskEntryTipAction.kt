/*
 * For a bridge call, hands executeMain a block that broadcasts ISSUE_CLOSE_USERTASK through
 * DataChangeNotification. The incoming data is not read, and the CallData comes back unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

/**
 * 关闭多任务面板
 */
class ShowTaskEntryTipAction : BaseAction {
    override val actionName: String get() = "custom.userTasks.showTaskEntryTip"

    override fun call(callData: CallData<*>): CallData<*> {
        executeMain {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_USERTASK)
        }
        return callData
    }
}
