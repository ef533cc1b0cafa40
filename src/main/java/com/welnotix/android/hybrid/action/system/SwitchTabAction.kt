/*
 * Switches the main screen's tab on request from the web page. The tab name maps to an index,
 * MainActivity is brought forward if it is not the current activity, and ISSUE_SWITCH_MAIN_TAB
 * carries the index to listeners.
 */
package com.welnotix.android.hybrid.action.system

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

/**
 * 功能描述: 切换主页面Tab
 */

class SwitchTabAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        callData.code = 0
        // Missing data or a missing tab gives a null name, which the else branch treats like an
        // unknown name.
        val data = callData.data as? LinkedTreeMap<*, *>
        val tabName = data?.get("tab") as String?
        val tabIndex = when (tabName) {
            "me" -> 2
            "focus" -> 1
            "index" -> 0
            else -> {
                // Code 2 reports an unknown tab, and index -1 then skips both navigation and the
                // notification.
                callData.code = 2
                -1
            }
        }
        if (tabIndex >= 0) { //切换tab
            //检查是否应该启动MainActivity
            if (!(ActivityManager.instance().currentActivity?.javaClass?.name
                        ?: "").contains("MainActivity")) {
                ARouter.getInstance().build("/meme/MainActivity").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).withBoolean("delayInit", false).navigation()
            }
            notifyDataChanged(IssueKey.ISSUE_SWITCH_MAIN_TAB, tabIndex)
        }
        return callData
    }

    override val actionName: String
        get() = "system.navigation.switchTab"

}
