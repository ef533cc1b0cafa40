/*
 * For a bridge call, hands executeMain a block that asks SendGiftGuideManager to show the
 * send-gift guide. When that check returns false, the block posts ISSUE_NATIVE_CLOSE_WEBVIEW
 * through DataChangeNotification. The CallData is returned unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.utils.guide.SendGiftGuideManager

/**
 * 多任务底部拉起新版送礼引导
 */
class ShowNewsGiftGuideAction : BaseAction {
    override val actionName: String get() = "custom.userTasks.showNewsGiftGuide"

    override fun call(callData: CallData<*>): CallData<*> {
        executeMain {
            if (!SendGiftGuideManager.checkShowSendGuild(true)) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NATIVE_CLOSE_WEBVIEW)
            }
        }
        return callData
    }
}
