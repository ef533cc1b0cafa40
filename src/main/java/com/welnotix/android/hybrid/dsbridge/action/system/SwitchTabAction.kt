/*
 * Switches the main screen tab from an H5 request. The tab name index, focus or me becomes 0, 1 or
 * 2. MainActivity is started if it is not the current activity, and then the index is posted under
 * ISSUE_SWITCH_MAIN_TAB.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

internal class SwitchTabAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        callData.code = 0
        val obj = callData.data as? LinkedTreeMap<*, *>
        val tabName = obj?.get("tab") as String?
        val tabIndex = when (tabName) {
            "index" -> 0
            "focus" -> 1
            "me" -> 2
            else -> {
                // A missing or unknown tab name returns code 2, and the -1 index skips all
                // navigation and the notification.
                callData.code = 2
                -1
            }
        }
        if (tabIndex >= 0) {
            if (ActivityManager.getInstance().currentActivity !is MainActivity) {
                MainActivity.startMainActivity(ActivityManager.getInstance().currentActivity)
            }
            notifyDataChanged(IssueKey.ISSUE_SWITCH_MAIN_TAB, tabIndex)
        }
        return callData
    }

    override val actionName: String
        get() = "system.navigation.switchTab"

}
