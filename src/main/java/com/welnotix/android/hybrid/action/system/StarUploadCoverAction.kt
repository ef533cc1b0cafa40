/*
 * Marks the call successful and asks the router's message service to show the cover upload dialog.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.router.service.RouterServiceManager

/**
 * 功能描述: 星级认证上传封面
 */
class StarUploadCoverAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        callData.code = 0
        // When handleMessageService is null, no dialog is shown, but code stays 0.
        RouterServiceManager.handleMessageService?.showStarConverUploadDialog()
        return callData
    }

    override val actionName: String
        get() = "custom.star.uploadCover"
}
