/*
 * Closes the web view window registered through addWindowToken, or, for type "exit_app", logs the
 * user out and exits the app on the main thread. A normal close sets code 0, or 1 when no window
 * was registered, and clears data to an empty string.
 */
package com.welnotix.android.hybrid.action.system

import com.welnotix.android.base.BaseApplication
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.router.service.RouterServiceManager
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.utils.UserUtils
import org.json.JSONObject

class CloseAction : BaseAction {
    val ACTION_NAME = "system.webView.close"
    override val actionName: String
        get() {
            return ACTION_NAME
        }

    override fun call(callData: CallData<*>): CallData<*> {
        val type = (JSONObject(callData.data.toString())).optString("type", "")
        // The exit path returns before code or data are touched.
        if ("exit_app" == type) {
            Manager.instance().executeMain {
                UserUtils.logout()
                BaseApplication.exit()
            }
            return callData
        }
        val code: Int
        if (window == null) {
            code = 1
        } else {
            close()
            code = 0
        }
        callData.code = code
        (callData as CallData<String>).data = ""
        return callData
    }

    fun addWindowToken(window: Any) {
        this.window = window
    }
    var window: Any? = null

    fun close() {
        // Callers outside call() must register a window first, because window!! throws on null.
        RouterServiceManager.handleActionService?.closeAction(window!!)
    }
}
