/*
 * Maps socket action strings to change notifications. eventParser checks the action, posts the
 * matching IssueKey through DataChangeNotification, and returns true to mark the message as
 * handled. For any other action it returns false, so callers can try another parser. The
 * room-close action also shows a non-cancelable alert one second later, built from the message's
 * data_d field.
 */
package com.welnotix.android.utils.parse

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.ReasonData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.ext.mainDelayed
import com.welnotix.android.widget.baseUi.UiAlertDialog
import org.json.JSONObject

class StarTipParseHelper : SocketEventParser {

    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        when (action) {
            "star_notify_charge_box" -> {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_NOTIFY_CHARGE_BOX)
                return true
            }
            "star_notify_new_user_task" -> {
                // Expects a data object holding a pic_url string. getJSONObject and getString
                // throw JSONException if either is absent, and that happens before any
                // notification is sent.
                val data = msgObject.getJSONObject("data")
                val pic_url = data.getString("pic_url")
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_NOTIFY_NEWUSER_TASK,pic_url)
                return true
            }
            "room.close" -> {
                DataChangeNotification.getInstance()
                        .notifyDataChanged(IssueKey.ISSUE_SYSTEM_CLOSE_LIVE)
                // The dialog is shown 1000 ms after the close notification. If data_d is missing
                // or fromJsonString returns null, no dialog appears, but the action is still
                // reported as handled.
                mainDelayed({
                    val data = JSONUtils.fromJsonString(msgObject.optString("data_d"), ReasonData::class.java)
                    if (data != null) {
                        UiAlertDialog(ActivityManager.currentActivity!!)
                                .setTitleText("直播间已被关闭")
                                .setMessage(data.reason)
                                .setDialogCancelable(false)
                                .setPositiveButtonText("我知道了")
                                .hideNegativeButton()
                                .show()
                    }
                }, 1000)

                return true
            }
            "star_notify_game_gift_new" -> {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_NOTIFY_GAME_BAG)
                return true
            }
            "star_notify_new_first_recharge" -> {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_STAR_NOTIFY_NEWUSER_BAG)
                return true
            }

        }
        return false
    }
}
