/*
 * Hands the whole call data to the router action service's game list dialog. The call is posted to
 * the Manager handler, so the dialog opens there and call returns at once with the data unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.core.download.Manager

/**
 * 打开游戏列表
 */
class OpenGamePopAction : BaseAction {
    override val actionName: String
        get() = "custom.liveEntry.openGamePopup"

    override fun call(callData: CallData<*>): CallData<*> {
        Manager.instance().getHandler().post {
        RouterServiceManager.handleActionService?.showGameListDialog(callData);
         }
        return callData
    }
}
