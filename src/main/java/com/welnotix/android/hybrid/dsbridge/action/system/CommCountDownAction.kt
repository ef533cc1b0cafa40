/*
 * Forwards a task countdown value from the page to observers, choosing the new-user or daily task
 * issue key by the request's type.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class CommCountDownAction : BaseAction {
    override val actionName: String get() {
        return "custom.common.countdown"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        executeMain {
            // Parsing happens inside the executeMain block, so call returns the data untouched
            // whatever the block later does with a malformed request.
            val data = callData.data as LinkedTreeMap<String, Any>
            // Gson stores JSON numbers in this map as Double, and toInt truncates, so 30.0 gives
            // 30 and 2.9 gives 2.
            val count = (data["count"] as Double).toInt()
            val taskType = data["type"].toString()
            //newUserTask：新手任务倒计时  userDailyTask：日常任务
            if(taskType.isNotEmpty()){
                if ( taskType == "newUserTask"){
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NEWUSER_TASK_COUNTDOWN, count)
                }else if (taskType == "userDailyTask"){
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DAILY_TASK_COUNTDOWN, count)
                }
            }
        }
        return callData
    }
}
