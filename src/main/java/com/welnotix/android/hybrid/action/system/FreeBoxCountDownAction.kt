/*
 * Sends a countdown value from the page to observers of ISSUE_FREEBOX_COUNTDOWN inside an
 * executeMain block and returns the call data unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

/**
 * Function: H5调用，用于控制button倒计时
 */

class FreeBoxCountDownAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        executeMain {
            val params = callData.data as LinkedTreeMap<String,Double>
            val count = params["count"]
            // The count arrives as a Gson Double and is truncated, e.g. 9.7 becomes 9; a missing
            // count sends 0.
            var b = count?.toInt() ?: 0
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_FREEBOX_COUNTDOWN, b)
        }

        return callData
    }

    override val actionName: String
        get() {
            return "custom.userTasks.freeBoxCountdown"
        }
}
