/*
 * Defines the contract each bridge action implements: a name used for lookup and a synchronous
 * call that returns a CallData. It also provides default helpers that run work through
 * Manager.instance().executeMain.
 */
package com.welnotix.android.hybrid.dsbridge.action

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.core.download.Manager

interface BaseAction {
    fun call(callData: CallData<*>): CallData<*>
    val actionName: String
    fun executeMain(task: () -> Unit) {
        Manager.instance().executeMain {
            task()
        }
    }
    /**
     * The default implementation does nothing; implementations may override it.
     */
    fun setHashCode(code:Int){


    }

    /**
     * Wraps the dispatch in executeMain rather than calling it directly; data defaults to null.
     */
    fun notifyDataChanged(issue: IssueKey, data: Any? = null) {
        Manager.instance().executeMain { DataChangeNotification.getInstance().dispatchDataChanged(issue, data) }
    }

}
