/*
 * Returns the current activity's status bar height to the web page as statusBarHeight in a map,
 * with code 0.
 */
package com.welnotix.android.hybrid.action.system

import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.hybrid.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

class StatusBarAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        callData.code = 0
        val map = mutableMapOf<String, Any?>()
        // With no current activity the map stays empty, yet code is still 0.
        ActivityManager.instance().currentActivity?.let {
            val statusBarHeight = ImmersionBar.getStatusBarHeight(it)//像素
            map["statusBarHeight"] = statusBarHeight
        }
        callData.data = map
        return callData
    }

    override val actionName: String
        get() = "system.webView.statusBarHeight"

}
