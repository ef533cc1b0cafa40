/*
 * Copies the page's gift fields into a DrawPkGiftData, publishes it to observers of
 * ISSUE_DRAW_PK_GIFT, and returns the call data unchanged.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.data.DrawPkGiftData

/**
 * PK 礼物滚轴
 */
class DrawPkGiftAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        val params = callData.data as LinkedTreeMap<String, Any>
        // A missing name or pic becomes the text "null" through toString, whereas a missing title
        // or desc falls back to an empty string.
        val name = params["name"].toString()
        val pic = params["pic"].toString()
        // Gson stores JSON numbers as Double, so count is cast and then truncated, e.g. 3.0
        // becomes 3; a missing or non-numeric count throws here before anything is published.
        val count = (params["count"] as Double).toInt()
        val title = if (params["title"] != null) params["title"].toString() else ""
        val desc = if (params["desc"] != null) params["desc"].toString() else ""

        val giftData = DrawPkGiftData()
        giftData.name = name
        giftData.pic = pic
        giftData.count = count
        giftData.title = title
        giftData.desc = desc
        notifyDataChanged(IssueKey.ISSUE_DRAW_PK_GIFT, giftData)

        return callData
    }

    override val actionName: String
        get() {
            return "custom.liveEntry.drawPkGift"
        }
}
