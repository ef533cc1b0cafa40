/*
 * Ignores its payload, raises ISSUE_SHOW_FREE_GIFT_DLG through notifyDataChanged and returns the
 * call data untouched, code included.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class OpenFreeBoxAction:BaseAction {
    override val actionName: String get() {
        return "custom.liveEntry.openFreeBox"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        notifyDataChanged(IssueKey.ISSUE_SHOW_FREE_GIFT_DLG)
        return callData
    }
}
