/*
 * Handles the page's "system.webView.open" request. A logged-out user is sent to the login check
 * and the call data comes back untouched. Otherwise the payload is turned into a WebViewInfo and
 * its type picks the route: "popupWindow" is broadcast to observers under ISSUE_OPEN_HIBRID_WINDOW
 * with the raw JSON, "newWindow" opens the routed BannerActivity, and any other type sets code 2.
 */
package com.welnotix.android.hybrid.action.system

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.data.WebViewInfo
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.UserUtils

class OpenAction : BaseAction {
    override val actionName: String
        get() = "system.webView.open"

    override fun call(callData: CallData<*>): CallData<*> {


        // Returns before any parsing, so nothing opens for a logged-out user.
        if (!UserUtils.isAlreadyLogin) {
            UserUtils.checkLogin()
            return callData
        }
        // The data is a generic object, so it is serialized and parsed again to get a typed
        // WebViewInfo; a null at either step skips routing and returns callData as is.
        val jsonResult = JSONUtils.toJsonString(callData.data)
        jsonResult?.let {
            val webViewInfo = JSONUtils.fromJsonString(it, WebViewInfo::class.java)
            webViewInfo?.run {
                if (type == "popupWindow") {
                    if (!UserUtils.isAlreadyLogin) {
                        if ("BroadCastRoomActivity".contains(ActivityManager.instance().currentActivity?.javaClass?.name ?: "")) {
                            UserUtils.checkLogin()
                            return callData
                        }
                    }
                    notifyDataChanged(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, it)
                } else if (type == "newWindow") {
                    try {
                        val intent = Intent()
                        intent.putExtra("title", title);
                        // The extra is the inverse of the flag: disabledRefresh true gives
                        // intent_refresh_not false.
                        intent.putExtra("intent_refresh_not", !disabledRefresh)
                        intent.putExtra("click_url", url)
                        intent.putExtra("show_action_bar", showHeader)
                        // Only the Intent's extras go to the router; the Intent itself is never
                        // started. A failure is logged and the call still returns normally.
                        ARouter.getInstance().build("/meme/BannerActivity").with(intent.extras).navigation()
                    } catch (e: Exception) {
                        LogUtils.e(e)
                    }
                } else {
                    // Any type besides the two above, including null, is reported back with code
                    // 2.
                    callData.code = 2
                }
            }
        }
        return callData;
    }
}
