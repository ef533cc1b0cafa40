/*
 * Releases the PayManager registration when pay-flow events arrive. On ISSUE_CLOSE_RECHARGE it
 * stops observing and unregisters; on ISSUE_WECHAT_PAYFAIL it only unregisters and keeps
 * listening. setObserving(true) subscribes to both keys, while false detaches this object from
 * every key in one call.
 */
package com.welnotix.android.pay_platform

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.control.observer.OnDataChangeObserver
import com.welnotix.android.helper.PayManager

object GuardChargeHelper : OnDataChangeObserver {
    private fun setObserving(decision: Boolean) {
        if (decision) {
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this)
            DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_WECHAT_PAYFAIL, this)
        } else {
            DataChangeNotification.getInstance().removeObserver(this)
        }
    }

    fun resetPayManager() {
        PayManager.getInstance().unRegister()
    }

    override fun onDataChanged(key: IssueKey?, data: Any?) {
        if (key == IssueKey.ISSUE_CLOSE_RECHARGE) {
            // Observation is dropped first, so later events no longer reach this helper.
            setObserving(false)
            resetPayManager()
        } else if (key == IssueKey.ISSUE_WECHAT_PAYFAIL) {
            PayManager.getInstance().unRegister()
        }
    }
}
