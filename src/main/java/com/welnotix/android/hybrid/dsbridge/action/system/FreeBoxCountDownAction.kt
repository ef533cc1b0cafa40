/*
 * Relays the page's free-box countdown to native observers: the block given to executeMain reads
 * count and dispatches it under ISSUE_FREEBOX_COUNTDOWN, while callData goes back unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

/**
 *
 * 倒计时
 */
class FreeBoxCountDownAction : BaseAction {
    override val actionName: String get() {
        return "custom.userTasks.freeBoxCountdown"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        executeMain {
            val map = callData.data as LinkedTreeMap<String, Double>
            // Gson gives JSON numbers as Double, so 12.9 is truncated to 12, and a missing count
            // sends 0.
            val count = map["count"]?.toInt() ?: 0
            DataChangeNotification.getInstance()
                .dispatchDataChanged(IssueKey.ISSUE_FREEBOX_COUNTDOWN, count)
        }
        return callData
    }
}
