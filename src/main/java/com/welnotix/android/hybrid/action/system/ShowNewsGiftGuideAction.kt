/*
 * Runs SendGiftGuideManager.checkShowSendGuild(true) inside executeMain and, only when it returns
 * false, broadcasts ISSUE_NATIVE_CLOSE_WEBVIEW through DataChangeNotification; no page data is
 * read and the bridge result is returned unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.utils.guide.SendGiftGuideManager

class ShowNewsGiftGuideAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {


        executeMain({

            if (!SendGiftGuideManager.checkShowSendGuild(true)) {

                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW)

            }

        })


        return callData

    }

    override val actionName: String
        get() {
            return "custom.userTasks.showNewsGiftGuide"
        }
}
