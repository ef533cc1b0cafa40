/*
 * Forwards the page's raw call data unchanged to observers of ISSUE_DRAW_NEW_USER_GIFT and returns
 * the same call data, with no checks on its contents.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

/**
 * 新手礼包的滚轴动画
 */
class DrawNewUserGiftAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.ISSUE_DRAW_NEW_USER_GIFT, callData.data)
        return callData
    }

    override val actionName: String
        get() {
            return "custom.liveEntry.drawNewUserGift"
        }
}
