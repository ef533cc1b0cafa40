/*
 * Answers "custom.liveEntry.openFreeBox" by notifying observers under ISSUE_SHOW_FREE_GIFT_DLG
 * with no payload; the request data is ignored and returned unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

/**
 * 打开免费礼物盒子
 */
class OpenFreeBoxAction : BaseAction {
    override val actionName: String
        get() = "custom.liveEntry.openFreeBox"

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.ISSUE_SHOW_FREE_GIFT_DLG)
        return callData
    }

}
