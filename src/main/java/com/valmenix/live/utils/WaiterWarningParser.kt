/*
 * Handles two admin socket actions: a warning shows a one-button dialog on the current activity,
 * and a termination runs the close callback and toasts a message. Both run through main.
 * eventParser returns true only for these actions.
 */
package com.valmenix.live.utils

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.ext.log
import com.welnotix.android.utils.ext.main
import com.welnotix.android.utils.ext.toast
import com.welnotix.android.utils.parse.SocketEventParser
import com.welnotix.android.widget.baseUi.UiAlertDialog
import org.json.JSONObject

class WaiterWarningParser(private val close: () -> Unit = {}) : SocketEventParser {
    private var result = true
    override fun eventParser(action: String, msgObject: JSONObject): Boolean {
        // result is a field, so it is reset on every call before the action is matched.
        result = true
        if (action == "funny.admin_warning") {
            main {
                val ctx = ActivityManager.mCurrentActivity
                // No dialog is shown when there is no current activity.
                if (ctx != null) UiAlertDialog(ctx).setTitleText("官方提示").setMessage(getMsg(msgObject)).hideNegativeButton().setPositiveButtonText("我知道了").show()
            }
        } else if (action == "funny.admin_terminate") {
            main {
                // close runs before the toast is shown.
                close()
                getMsg(msgObject).toast()
            }
        } else result = false
        return result
    }

    private fun getMsg(msgObject: JSONObject): String {
        return try {
            (msgObject.getJSONObject("data")).getString("msg")
        } catch (e: Exception) {
            e.log()
            "当前行为已违规"
        }
    }
}
