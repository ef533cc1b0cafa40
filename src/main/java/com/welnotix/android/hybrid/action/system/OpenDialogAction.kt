/*
 * Shows a native AlertDialog for the async "ui.modal.openAsync" request and answers the page
 * through the CompletionHandler once the user acts. call parses the payload into DialogInfo and
 * returns at once, with code 1 if parsing failed and 0 once the dialog is shown. The real answer
 * comes later, when a button is pressed or the dialog is cancelled, as the JSON of a ResultInfo.
 */
package com.welnotix.android.hybrid.action.system

import android.app.AlertDialog
import android.content.DialogInterface
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.R
import com.welnotix.android.hybrid.CompletionHandler
import com.welnotix.android.hybrid.action.BaseAsyncAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.data.DialogInfo
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class OpenDialogAction : BaseAsyncAction() {
    /**
     * Sent back as JSON: the ok button gives isOk true, the cancel button gives isCancel true, and
     * cancelling the dialog gives both false.
     */
    data class ResultInfo(
        var isOk: Boolean,
        var isCancel: Boolean
    )

    override val actionName: String
        get() = "ui.modal.openAsync"

    override fun call(callData: CallData<*>, handler: CompletionHandler<Any>): CallData<*> {

        val jsonResult = JSONUtils.toJsonString(callData.data)
        // Preset to 1 so that a payload that does not parse is reported as a failure.
        callData.code = 1
        val dialogInfo = JSONUtils.fromJsonString(jsonResult, DialogInfo::class.java)
        dialogInfo?.run {
            showDialog(dialogInfo, handler)
            callData.code = 0
        }
        return callData;
    }

    fun showDialog(dialogInfo: DialogInfo, handler: CompletionHandler<Any>) {
        // The dialog is built on the current activity, themed with its AppTheme dialogStyle
        // attribute, and the theme id falls back to 0 when it cannot be resolved.
        val activity = ActivityManager.instance().currentActivity
        val styled = activity?.obtainStyledAttributes(R.styleable.AppTheme)
        val dialogTheme = styled?.getResourceId(R.styleable.AppTheme_dialogStyle, 0) ?: 0
        // TypedArray must be recycled after use, so it is released right after the one read.
        styled?.recycle()
        val builder = AlertDialog.Builder(
            activity,
            dialogTheme
        )
            .setTitle(dialogInfo.title)
            .setMessage(dialogInfo.content)
            .setOnCancelListener {
                handler.complete()
            }
        // Each button is added only when its flag is set, so with both flags off the page gets its
        // answer only through cancel.
        if (dialogInfo.showCancel) {
            builder.setNegativeButton(
                dialogInfo.cancelText,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, which: Int) {
                        handler.complete(JSONUtils.toJsonString(ResultInfo(false, true)))
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which)
                    }
                })
        }
        if (dialogInfo.showOk) {
            builder.setPositiveButton(
                dialogInfo.okText,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialogInterface: DialogInterface, which: Int) {
                        handler.complete(JSONUtils.toJsonString(ResultInfo(true, false)))
                        SensorsDataAutoTrackHelper.trackDialog(dialogInterface, which)
                    }
                })
        }
        // AlertDialog.Builder keeps a single cancel listener, so this one replaces the listener
        // set above and a cancel replies with ResultInfo(false, false).
        builder.setOnCancelListener {
            handler.complete(JSONUtils.toJsonString(ResultInfo(false, false)))
        }
        builder.create().show()
    }
}
