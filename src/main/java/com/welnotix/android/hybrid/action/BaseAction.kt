/*
 * Defines the contract every native action meets: an actionName used as its registry key and a
 * call that fills and returns a CallData. Default helpers post notifications or arbitrary tasks
 * onto the main-thread executor obtained from Manager.
 */
package com.welnotix.android.hybrid.action

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.core.download.Manager

/**
 * 原生Action基类
 */
interface BaseAction {

    val actionName: String


    fun call(callData: CallData<*>): CallData<*>

    fun notifyDataChanged(issue: IssueKey, data: Any? = null) {
        Manager.instance().executeMain(Runnable {
            DataChangeNotification.getInstance()
                .notifyDataChanged(issue, data)
        })
    }

    fun executeMain(task: () -> Unit) {
        Manager.instance().executeMain(Runnable { task() })
    }

    fun setHashCode(code: Int) {

    }
}
