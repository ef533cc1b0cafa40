/*
 * Converts the "meme.room.openGiftPanel" payload to JSON, parses it into OpenGiftData, and
 * notifies observers under ISSUE_OPEN_GIFT_DIALOG with the result; the call data is returned
 * unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.cloudapi.data.OpenGiftData
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils

class OpenGiftDialogAction : BaseAction{
    override val actionName: String
        get() = "meme.room.openGiftPanel"

    override fun call(callData: CallData<*>): CallData<*> {
        val jsonResult = JSONUtils.toJsonString(callData.data)
        jsonResult?.let {
            // A fresh OpenGiftData instance only supplies the target class, and the parsed value
            // is sent on without a null check.
            val openGiftInfo = JSONUtils.fromJsonString(it, OpenGiftData().javaClass)
            notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG, openGiftInfo)
        }
        return callData
    }
}
