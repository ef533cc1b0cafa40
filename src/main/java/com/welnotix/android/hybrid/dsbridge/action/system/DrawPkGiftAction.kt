/*
 * Turns a page request into a DrawPkGiftData and posts it under the PK gift issue key. The call
 * data itself comes back unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.data.DrawPkGiftData

class DrawPkGiftAction : BaseAction {
    override val actionName: String get() {
        return "custom.liveEntry.drawPkGift"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data as LinkedTreeMap<String, Any>
        // A missing name or pic becomes the text "null" through toString, while a missing title or
        // desc defaults to an empty string.
        val name = data["name"].toString()
        val pic = data["pic"].toString()
        // count arrives as a Gson Double and is truncated, so 5.0 gives 5. A missing count makes
        // this cast throw.
        val count = (data["count"] as Double).toInt()
        val title = data["title"]?.toString() ?: ""
        val desc = data["desc"]?.toString() ?: ""
        val info = DrawPkGiftData().apply {
            this.name = name
            this.pic = pic
            this.count = count
            this.title = title
            this.desc = desc
        }
        notifyDataChanged(IssueKey.ISSUE_DRAW_PK_GIFT, info)
        return callData
    }
}
