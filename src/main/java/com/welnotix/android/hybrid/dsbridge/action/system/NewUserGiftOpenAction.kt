/*
 * Asks native observers to refresh the new-user gift, passing the page's data through untouched as
 * the ISSUE_REFRESH_NEW_USER_GIFT payload and returning callData unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class NewUserGiftOpenAction : BaseAction {
    override val actionName: String get() {
        return "custom.liveEntry.refreshNewUser"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.ISSUE_REFRESH_NEW_USER_GIFT, callData.data)
        return callData
    }
}
