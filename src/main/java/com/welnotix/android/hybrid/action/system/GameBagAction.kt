/*
 * Asks observers of ISSUE_GAME_BAG_SHOW to show the game item popup, with no payload, and returns
 * the call data unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.core.download.Manager

/**
 * 游戏道具显示弹窗
 */
class GameBagAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {

        // The notification is posted to the download Manager's handler instead of being sent
        // directly, so it runs later on that handler's thread and call does not wait for it.
        Manager.instance().handler.post(
                Runnable {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GAME_BAG_SHOW)
                }
        )

        return callData
    }

    override val actionName: String
        get() {
            return "custom.gameTool.showBuyPopup"
        }
}
