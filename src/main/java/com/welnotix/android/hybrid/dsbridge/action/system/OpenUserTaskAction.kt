/*
 * Raises ISSUE_OPEN_TASK_MENU for observers and reports success with code 0, ignoring the payload.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class OpenUserTaskAction : BaseAction {
    override val actionName: String get() {
        return "custom.liveEntry.openUserTask"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.ISSUE_OPEN_TASK_MENU)
        callData.code = 0
        return callData
    }
}
