/*
 * Answers the free-box state query only by raising ISSUE_NOTIFY_BOX_MESSAGE, with no payload,
 * through the inherited notifyDataChanged; callData is returned as received.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

/**
 * 查询免费礼物盒子状态
 */
class GetFreeBoxAction : BaseAction {
    override val actionName: String get() {
        return "custom.liveEntry.getFreeBoxState"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.ISSUE_NOTIFY_BOX_MESSAGE)
        return callData
    }
}
