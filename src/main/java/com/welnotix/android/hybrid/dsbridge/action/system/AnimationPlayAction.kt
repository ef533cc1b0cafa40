/*
 * Shows an H5AnimPlayDialog for a page request. The request data is re-read as H5PlayAnimAsyncInfo
 * by a JSON round trip, and the completion handler is attached to it. Two fields gate the dialog:
 * time throttles calls, and isShow, flipped by the dialog's show and dismiss callbacks, stops a
 * second dialog from opening over a visible one.
 */
package com.welnotix.android.hybrid.dsbridge.action.system

import androidx.fragment.app.FragmentActivity
import com.welnotix.android.activity.mobile.room.H5AnimPlayDialog
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.hybrid.CompletionHandler
import com.welnotix.android.hybrid.dsbridge.action.BaseAsyncAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.data.H5PlayAnimAsyncInfo
import com.welnotix.android.sdk.lib.util.JSONUtils

class AnimationPlayAction : BaseAsyncAction() {
    override val actionName: String get() {
        return "ui.animation.playAsync"
    }

    var isShow = false
    /**
     * Starts at construction time, so a call within the first second after the action is created
     * is also skipped. It is only reset after a dialog is shown, so skipped or rejected calls
     * never extend the window.
     */
    var time = System.currentTimeMillis()
    override fun call(callData: CallData<*>, handler: CompletionHandler<Any>): CallData<*> {
        // Ignore requests arriving within one second of the last one
        if (System.currentTimeMillis() - time < 1000) {
            return callData
        }
        val json = JSONUtils.toJsonString(callData.data)
        // Code 1 stays only if parsing gives null. A parsed request gets code 0 even when the
        // activity checks below keep the dialog from showing.
        callData.code = 1
        JSONUtils.fromJsonString(json, H5PlayAnimAsyncInfo::class.java)?.let {
            callData.code = 0
            it.handler = handler
            val activity = ActivityManager.getInstance().currentActivity
            if (activity != null && !activity.isFinishing && activity is FragmentActivity && !isShow) {
                H5AnimPlayDialog().apply {
                    info = it
                    showListener = (object : H5AnimPlayDialog.DialogShowListener {
                        override fun dismiss() {
                            isShow = false
                        }

                        override fun show() {
                            isShow = true
                        }

                    })
                }.show(activity.supportFragmentManager, "")
                time = System.currentTimeMillis()
            }
        }
        return callData
    }
}
