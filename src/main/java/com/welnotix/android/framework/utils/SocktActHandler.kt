/*
 * Dispatches socket actions by name and returns true only for the two it recognises. The
 * monster-arrival action just broadcasts a data-change notification. The beat-result action parses
 * its payload and shows a single-button alert on the current activity, with the title, message and
 * button colour chosen by success or failure.
 */
package com.welnotix.android.framework.utils

import android.graphics.Color
import com.welnotix.android.cloudapi.data.BeatMonsterResult
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.widget.baseUi.UiAlertDialog
import com.welnotix.android.sdk.lib.util.JSONUtils
import kotlin.jvm.JvmStatic
import org.json.JSONObject

object SocktActHandler {
    @JvmStatic
    fun handleAction(action: String, msgObject: JSONObject): Boolean {
        when (action) {
            "monster_is_coming" -> {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MONSTER_IS_COMING)
            }
            "beat_monster_result" -> {
                // The result is a JSON string nested under "data", so it is parsed separately from
                // msgObject.
                val data = msgObject.optString("data")
                val beatMonsterResult = JSONUtils.fromJson(data, BeatMonsterResult::class.java)
                // If parsing yields null, no dialog is shown, yet the action still falls through
                // to return true.
                if (beatMonsterResult != null) {
                    if (beatMonsterResult.isSuccess) {
                        UiAlertDialog(ActivityManager.instance().getCurrentActivity()).apply {
                            setTitle("成功击退")
                            setMessage("主播已成功击退${beatMonsterResult.level}级怪兽，掉落${beatMonsterResult.boxName}")
                            setNegativeButton("放入直播间")
                            showSingleNegativeButton()
                            setNegativeTextColor(Color.parseColor("#FFF22355"))
                            show()
                        }
                    } else {
                        UiAlertDialog(ActivityManager.instance().getCurrentActivity()).apply {
                            setTitle("遗憾落败")
                            // Unlike the success text, this message is fixed and does not use the
                            // result's level or box name.
                            setMessage("主播未能击退愚人节怪兽，将受到下列惩罚。下一轮击退时间减少60秒，怪兽等级降级1次。")
                            setNegativeButton("我知道了")
                            showSingleNegativeButton()
                            setNegativeTextColor(Color.parseColor("#FF333333"))
                            show()
                        }
                    }
                }
            }
            else -> return false
        }

        // Both known branches end here, including the one whose payload failed to parse.
        return true
    }
}
