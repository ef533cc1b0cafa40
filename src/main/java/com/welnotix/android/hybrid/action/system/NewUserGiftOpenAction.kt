/*
 * Forwards the page's call data unchanged to observers of ISSUE_REFRESH_NEW_USER_GIFT and returns
 * the same call data.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

/**
 * notify refresh of the new user gift
 */
class NewUserGiftOpenAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.ISSUE_REFRESH_NEW_USER_GIFT, callData.data)
        return callData
    }
    override val actionName: String
        get() {
            return "custom.liveEntry.refreshNewUser"
        }
}
