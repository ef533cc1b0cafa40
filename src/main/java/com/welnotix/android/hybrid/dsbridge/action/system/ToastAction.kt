/*
 * Shows the content field of the H5 request as a toast and returns the call data unchanged.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import com.google.gson.internal.LinkedTreeMap
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.hybrid.dsbridge.action.BaseAction
import com.welnotix.android.hybrid.data.CallData

/**
 * 弹出吐司提示，type 和 duration 目前未使用
 */
class ToastAction : BaseAction {
    override fun call(callData: CallData<*>): CallData<*> {
        // Data that is not a LinkedTreeMap throws ClassCastException here.
        val obj = callData.data as LinkedTreeMap<String, String>
        val type = obj["type"]
        val content = obj["content"]
        val duration = obj["duration"]
        // The toast is posted through executeMain, so call returns without waiting for it.
        executeMain({
            PromptUtils.showToast(content)
        })
        return callData
    }

    override val actionName: String
        get() = "ui.toast.open"

}
