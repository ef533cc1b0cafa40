/*
 * Shows a native alert dialog for the web page and answers later through the CompletionHandler.
 * call turns the loose payload into DialogInfo and marks the call failed with code 1 unless
 * parsing succeeds. It then hands off to showDialog, which builds the dialog on the current
 * activity. Every way of closing the dialog completes the handler with a serialized ResultInfo.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import android.app.AlertDialog
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.hybrid.CompletionHandler
import com.welnotix.android.hybrid.dsbridge.action.BaseAsyncAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.data.DialogInfo
import com.welnotix.android.sdk.lib.util.JSONUtils

class OpenDialogAction : BaseAsyncAction() {
    override val actionName: String get() {
        return "ui.modal.openAsync"
    }

    override fun call(callData: CallData<*>, handler: CompletionHandler<Any>): CallData<*> {
        // Serializing the payload and parsing it again turns the untyped data into DialogInfo; a
        // null parse leaves code 1 and shows nothing.
        val jsonStr = JSONUtils.toJsonString(callData.data)
        callData.code = 1
        val dialogInfo = JSONUtils.fromJsonString(jsonStr, DialogInfo::class.java)
        if (dialogInfo != null) {
            showDialog(dialogInfo, handler)
            callData.code = 0
        }
        return callData

    }

    fun showDialog(info: DialogInfo, handler: CompletionHandler<Any>) {
        val builder =
            AlertDialog.Builder(ActivityManager.instance().currentActivity, AlertDialog.THEME_HOLO_LIGHT).setTitle(info.title)
                .setMessage(info.content).setOnCancelListener {
                    handler.complete()
                }

        if (info.showCancel) {
            builder.setNegativeButton(info.cancelText) { _, _ ->
                handler.complete(JSONUtils.toJsonString(ResultInfo(false, true)))
            }
        }
        if (info.showOk) {
            builder.setPositiveButton(info.okText) { _, _ ->
                handler.complete(JSONUtils.toJsonString(ResultInfo(true, false)))
            }
        }
        // This listener replaces the one set in the builder chain, so closing with back or an
        // outside tap reports both flags false.
        builder.setOnCancelListener {
            handler.complete(JSONUtils.toJsonString(ResultInfo(false, false)))
        }
        builder.create().show()
    }

    data class ResultInfo(var isOk: Boolean, var isCancel: Boolean)
}
