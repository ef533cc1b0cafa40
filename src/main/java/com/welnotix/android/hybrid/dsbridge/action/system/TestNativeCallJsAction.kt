/*
 * Serializes the incoming data to JSON and pushes it back to the page through the nativeCallJs
 * handler, leaving the code untouched.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.widget.HybridWindow

/**
 * native 调用 js 的测试接口，把收到的数据转成 json 交给 nativeCallJs
 */

class TestNativeCallJsAction : BaseAction {

    override fun call(callData: CallData<*>): CallData<*> {
        val temp = callData.data
        // If HybridWindow returns no WebView, nothing is sent; either way the call data goes back
        // unchanged.
        HybridWindow.getWebView()?.callHandler("nativeCallJs", arrayOf(JSONUtils.toJsonString(temp)))
        return callData
    }

    override val actionName: String
        get() = "testing.nativeCallJs"
}
