/*
 * Opens web content for a logged-in user; any other user only gets checkLogin. The data goes
 * through JSON into WebViewInfo, and its type picks a popup raised through observers, a new
 * BannerActivity, or code 2.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.content.Intent
import com.welnotix.android.activity.BannerActivity
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.data.WebViewInfo
import com.welnotix.android.sdk.lib.util.JSONUtils

class OpenAction : BaseAction {
    override val actionName: String get() {
        return "system.webView.open"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        if (!UserUtils.isAlreadyLogin) {
            UserUtils.checkLogin()
            return callData
        }
        // The round trip through JSON turns Gson's untyped map into a typed WebViewInfo; if either
        // step yields null, nothing opens and code stays as received.
        val json = JSONUtils.toJsonString(callData.data)
        json?.let {
            val webViewInfo = JSONUtils.fromJsonString(it, WebViewInfo::class.java)
            webViewInfo?.let {
                when (it.type) {
                    "popupWindow" -> {
                        if (UserUtils.isAlreadyLogin||!(ActivityManager.getInstance().currentActivity is BroadCastRoomActivity)) {
                            // Observers receive the JSON string, not the parsed WebViewInfo.
                            notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, json)
                        }else {
                            UserUtils.checkLogin()
                        }
                    }
                    "newWindow" -> {
                        val activity = ActivityManager.getInstance().currentActivity
                        val intent = Intent(activity, BannerActivity::class.java)
                        intent.putExtra("title", it.title)
                        // This extra is the negation of disabledRefresh, so disabledRefresh true
                        // sends false.
                        intent.putExtra("intent_refresh_not", !it.disabledRefresh)
                        intent.putExtra("click_url", it.url)
                        intent.putExtra("show_action_bar", it.showHeader)
                        // When there is no current activity, the safe call skips startActivity and
                        // nothing opens.
                        ActivityManager.getInstance().currentActivity
                            ?.startActivity(intent)
                    }
                    else -> {
                        // Any other type, including null, marks the call with code 2.
                        callData.code = 2
                    }
                }
            }
        }
        return callData
    }
}
