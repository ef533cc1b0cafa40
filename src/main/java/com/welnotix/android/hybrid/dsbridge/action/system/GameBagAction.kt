/*
 * Tells native observers to show the game bag's buy popup; the notification carries no payload,
 * and callData is returned unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.core.download.Manager

class GameBagAction : BaseAction {
    override val actionName: String get() {
        return "custom.gameTool.showBuyPopup"
    }

    override fun call(callData: CallData<*>): CallData<*> {

        // Handler.post only queues the notification on that handler's looper, so call returns
        // before any observer runs.
        Manager.instance().handler.post{
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_GAME_BAG_SHOW)
        }
        return callData
    }
}
