/*
 * Raises ISSUE_NOTIFY_BOX_MESSAGE with no payload and ignores the page's data, so that the free
 * box state can be sent back to the page; the call data is returned as is.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

/**
 * send free box message to h5
 */
class GetFreeBoxAction  : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.ISSUE_NOTIFY_BOX_MESSAGE)
        return callData
    }
    override val actionName: String
        get() {
            return "custom.liveEntry.getFreeBoxState"
        }
}
