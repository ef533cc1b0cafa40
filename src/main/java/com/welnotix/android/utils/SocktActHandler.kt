/*
 * Handles two socket actions for the monster event. A "monster_is_coming" action is passed to
 * observers under ISSUE_MONSTER_IS_COMING. A "beat_monster_result" action has its "data" string
 * parsed into BeatMonsterResult and shown as a one-button dialog on the current activity, with
 * either a success text or a defeat text. The Boolean result tells the caller whether this parser
 * took the action.
 */
package com.welnotix.android.utils

import android.graphics.Color

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.BeatMonsterResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.widget.baseUi.UiAlertDialog

import org.json.JSONObject

class SocktActHandler : SocketEventParser {
    /**
     * 定义解析函数
     */
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        if (action == "monster_is_coming") {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MONSTER_IS_COMING)
        } else if (action == "beat_monster_result") {
            val data = msgObject.optString("data")
            val beatMonsterResult = JSONUtils.fromJsonString(data, BeatMonsterResult::class.java)
            // When the payload parses to null, no dialog is shown, but the action still counts as
            // handled and true is returned.
            if (beatMonsterResult != null) {
                val activity = ActivityManager.instance().currentActivity
                if (beatMonsterResult.isSuccess) {
                    UiAlertDialog(activity!!).setTitleText("成功击退")
                            .setMessage("主播已成功击退" + beatMonsterResult.level + "级怪兽，掉落" + beatMonsterResult.boxName)
                            .setNegativeButtonText("放入直播间").hidePositiveButton().setNegativeButtonTextColor(Color.parseColor("#FFF22355")).show()
                } else {
                    UiAlertDialog(activity!!).setTitleText("遗憾落败")
                            .setMessage("主播未能击退愚人节怪兽，将受到下列惩罚。下一轮击退时间减少60秒，怪兽等级降级1次。")
                            .setNegativeButtonText("我知道了").hidePositiveButton().setNegativeButtonTextColor(
                                    Color.parseColor("#FF333333")
                            ).show()
                }
            }
        } else {
            // Only actions other than the two above return false.
            return false
        }
        return true
    }
}
