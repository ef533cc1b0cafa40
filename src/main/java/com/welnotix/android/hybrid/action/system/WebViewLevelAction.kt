/*
 * Applies webview properties for the system.webView.setProps call. The layer value picks the
 * hybrid window level, and an optional disableSwipeRoute flag turns swipe-to-close off or on. The
 * code passed to setHashCode is kept in objTag and sent with the close notices, so if call runs
 * before setHashCode, those notices carry 0.
 */
package com.welnotix.android.hybrid.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.LogUtils

class WebViewLevelAction : BaseAction {
    var objTag: Int = 0

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data as LinkedTreeMap<String,Any>
        LogUtils.i("MobileHybridManager", "WebViewLevelAction----data:$data")
        // A missing layer defaults to bottom, so {} gives code 0 and a bottom-level notice. Any
        // other value, such as "middle", gives code 3 and sends no notice.
        val layerLevel = data["layer"] ?: "bottom"
        if (layerLevel == "top" || layerLevel == "bottom") {
            callData.code = 0
            notifyDataChanged(IssueKey.ISSUE_ADJUST_HIBRID_WINDOW_LEVEL, layerLevel)
        } else {
            callData.code = 3
        }

        val validKey = data["disableSwipeRoute"]

        // If the flag is absent or not a Boolean, the call ends here and keeps the layer result.
        if (validKey !is Boolean) {
            return callData
        }

        if (validKey) {
            notifyDataChanged(IssueKey.ISSUE_WEB_DISABLE_CLOSE, objTag)
        } else {
            notifyDataChanged(IssueKey.ISSUE_WEB_ENABLE_CLOSE, objTag)
        }
        return callData
    }

    override fun setHashCode(code: Int) {
        // Passes the code on to the base class as well as storing it in objTag.
        super.setHashCode(code)
        objTag = code
    }

    override val actionName: String
        get() {
            return "system.webView.setProps"
        }



}
