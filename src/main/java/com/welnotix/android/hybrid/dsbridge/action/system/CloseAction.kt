/*
 * Closes the host window of a web page, or logs out and ends the process when the page asks to
 * exit the app. The host is registered beforehand through addWindowToken, and close chooses how to
 * shut it by its runtime type.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.app.Activity
import android.app.Dialog
import android.widget.PopupWindow
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.core.download.Manager
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager
import com.welnotix.android.widget.live.H5JsActivityComWindow
import com.taobao.sophix.SophixManager
import org.json.JSONObject

class CloseAction : BaseAction {
    var window = null as Any?

    val ACTION_NAME: String = "system.webView.close"

    override val actionName: String get() {
        return ACTION_NAME
    }

    fun addWindowToken(window: Any) {
        this.window = window
    }

    override fun call(callData: CallData<*>): CallData<*> {
        // The request data's string form must parse as a JSON object, or the JSONObject
        // constructor throws. The exit path returns without touching code or data.
        if ("exit_app" == JSONObject(callData.data.toString()).optString("type")) {
            // Log out and kill the process when the page asks to exit the app
            Manager.instance().executeMain {
                UserUtils.logout()
                SophixManager.getInstance().killProcessSafely()
            }
            return callData
        }
        // Code 1 means no window was registered, so nothing is closed. Otherwise close is queued
        // and code 0 is returned.
        callData.code = if (window == null) 1 else {
            close()
            0
        }
        (callData as CallData<Any?>).data = ""
        return callData
    }

    fun close() {
        executeMain {
            when (window) {
                is PopupWindow -> {
                    if (window is H5JsActivityComWindow) {
                        (window as H5JsActivityComWindow).setPendingClose(true)
                    }
                    (window as PopupWindow).dismiss()
                }
                is Activity -> {
                    (window as? Activity)?.finish()
                }
                is Dialog -> {
                    (window as? Dialog)?.dismiss()
                }
            }
            // The volume reset runs even when the window is none of the three handled types.
            StreamPlayerManager.resetVolume()
        }
    }
}
