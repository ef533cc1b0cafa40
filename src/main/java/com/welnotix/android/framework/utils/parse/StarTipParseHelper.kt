/*
 * Maps star tip push actions to DataChangeNotification events. The charge-box and game-gift
 * actions raise a notification with no payload, while the new-user task action forwards the
 * pic_url string from its data object.
 */
package com.welnotix.android.framework.utils.parse

import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import org.json.JSONException
import org.json.JSONObject

/**
 * 星梦提示消息解析助手。
 */
object StarTipParseHelper {

    @JvmStatic
    @Throws(JSONException::class)
    fun parseStarTipMessage(action: String, msgObject: JSONObject): Boolean {
        when (action) {
            "star_notify_charge_box" -> {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_NOTIFY_CHARGE_BOX)
                return true
            }

            "star_notify_new_user_task" -> {
                // getJSONObject and getString throw JSONException when data or pic_url is missing,
                // so the exception leaves this method before true is returned.
                val picUrl = msgObject.getJSONObject("data").getString("pic_url")
                DataChangeNotification.getInstance().dispatchDataChanged(IssueKey.ISSUE_STAR_NOTIFY_NEWUSER_TASK, picUrl)
                return true
            }

            "star_notify_game_gift" -> {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_NOTIFY_GAME_BAG)
                return true
            }

            else -> {
                // Unknown actions return false, meaning they are not handled here.
                return false
            }
        }
    }

}
