/*
 * Answers "custom.liveEntry.openUserTask" by notifying observers under ISSUE_OPEN_TASK_MENU, then
 * sets code 0 before returning; the payload is not read.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class OpenUserTaskAction :BaseAction{
    override val actionName: String
        get() = "custom.liveEntry.openUserTask"

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.ISSUE_OPEN_TASK_MENU)
        callData.code = 0
        return callData
    }
}
