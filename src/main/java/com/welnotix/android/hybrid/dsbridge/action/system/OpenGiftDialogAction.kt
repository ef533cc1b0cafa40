/*
 * Forwards the page's request to open the gift panel by serializing the payload back to JSON and
 * raising it as ISSUE_OPEN_GIFT_DIALOG.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils

class OpenGiftDialogAction : BaseAction {
    override val actionName: String get() {
        return "meme.room.openGiftPanel"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val json = JSONUtils.toJsonString(callData.data)
        // A null serialization skips the notification; the call data is returned either way.
        if (json != null) {
            notifyDataChanged(IssueKey.ISSUE_OPEN_GIFT_DIALOG,json)
        }
        return callData
    }
}
