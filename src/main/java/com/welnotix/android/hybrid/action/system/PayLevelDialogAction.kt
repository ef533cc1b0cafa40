/*
 * Shows PayLevelVipDialog for "meme.user.showLevelAlert" with the level and detail text from the
 * payload; the dialog is posted to the Manager handler, so call returns at once.
 */
package com.welnotix.android.hybrid.action.system

import android.text.SpannableStringBuilder
import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.widget.dialog.PayLevelVipDialog

class PayLevelDialogAction : BaseAction {
    override val actionName: String
        get() = "meme.user.showLevelAlert"

    override fun call(callData: CallData<*>): CallData<*> {
        var map = callData.data as LinkedTreeMap<*, *>
        // Gson decodes JSON numbers as Double, so a level of 3.0 becomes 3; a missing level throws
        // here, before anything is posted.
        var level = (map["level"] as Double).toInt()
        val detail = map["detail"]
        Manager.instance().handler.post {
            val activity = ActivityManager.instance().currentActivity!!
            val dialog = PayLevelVipDialog(activity)
            dialog.bindInfo(level, SpannableStringBuilder(detail.toString()))
            dialog.show()
        }
        return callData
    }
}
