/*
 * Reacts to two socket actions by opening a dialog on the current activity, and reports whether it
 * handled the action. A true result means the action was recognised.
 */
package com.welnotix.android.activity.mobile.room.controller

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.dialog.ConsumerReminderDialog
import com.welnotix.android.dialog.HonorFansDialog
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.parse.SocketEventParser

import org.json.JSONObject

class RoomActionParser : SocketEventParser {
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        when (action) {
            "honor_fans.obtain" -> {
                // Needs a current activity; the !! throws when there is none.
                HonorFansDialog(ActivityManager.instance().currentActivity!!).show()
                return true
            }
            "user.cost_daily_warning" -> {
                main {
                    ConsumerReminderDialog(ActivityManager.currentActivity!!).showGiftHint()
                }
                return true
            }
        }
        // Any other action is left unhandled.
        return false
    }
}
