/*
 * Forwards a countdown value from the page to DataChangeNotification, choosing the issue key by
 * the payload's type. Parsing and notification both run inside executeMain, and callData is
 * returned unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class CommCountDownAction : BaseAction {
    override val actionName: String
        get() {
            return "custom.common.countdown"
        }

    override fun call(callData: CallData<*>): CallData<*> {
        executeMain {
            val data = callData.data as LinkedTreeMap<String, Any>
            // Gson map numbers arrive as Double; toInt truncates, so 5.9 becomes 5.
            val count = (data["count"] as Double).toInt()
            // A missing type becomes the string "null", which matches neither branch and is
            // ignored.
            val type = data["type"].toString()
            if (type.isNotEmpty()) {
                if (type == "newUserTask") {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NEWUSER_TASK_COUNTDOWN, count)
                } else if (type == "userDailyTask") {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_DAILY_TASK_COUNTDOWN, count)
                }
            }
        }
        return callData
    }
}
