/*
 * Passes the page's raw request data to notifyDataChanged under the draw-new-user-gift issue key,
 * and returns the call data with its code left as it came.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class DrawNewUserGiftAction : BaseAction {
    override val actionName: String get() {
        return "custom.liveEntry.drawNewUserGift"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.ISSUE_DRAW_NEW_USER_GIFT, callData.data)
        return callData
    }
}
