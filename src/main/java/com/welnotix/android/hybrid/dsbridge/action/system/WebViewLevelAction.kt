/*
 * Handles "system.webView.setProps" from a map payload. The "layer" value must be "top" or
 * "bottom"; it sets the result code and is broadcast to adjust the hybrid window level. An
 * optional Boolean "disableSwipeRoute" broadcasts a disable or enable close event carrying objTag.
 * objTag stays 0 until setHashCode runs, so that call must precede call.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.activity.mobile.room.MobileHybridManager
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.LogUtils

class WebViewLevelAction : BaseAction {
    var objTag:Int = 0

    override val actionName: String get() {
        return "system.webView.setProps"
    }

    override fun call(callData: CallData<*>): CallData<*> {
        val data = callData.data
        val linkedTreeMap = data as LinkedTreeMap<String, Any>
        LogUtils.i(
            MobileHybridManager.TAG,
            "WebViewLevelAction----data:$data"
        )
        //弹窗层级设置
        val layerName = linkedTreeMap["layer"]
        // A missing layer counts as "bottom" and gets code 0. A value such as "middle" gets code 3
        // and no level broadcast.
        val result = layerName ?: "bottom"
        if (result == "top" || result == "bottom") {
            callData.code = 0
            notifyDataChanged(IssueKey.ISSUE_ADJUST_HIBRID_WINDOW_LEVEL, result)
        } else {
            callData.code = 3
        }
        linkedTreeMap["disableSwipeRoute"]?.apply {
            // Non-Boolean values are ignored silently.
            if(this is Boolean){
                if(this){
                    notifyDataChanged(IssueKey.ISSUE_WEB_DISABLE_CLOSE,objTag)
                }else{
                    notifyDataChanged(IssueKey.ISSUE_WEB_ENABLE_CLOSE,objTag)
                }
            }
        }

        return callData
    }

    override fun setHashCode(code: Int) {
        super.setHashCode(code)
        this.objTag = code
    }
}
