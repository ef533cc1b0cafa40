/*
 * Plays an animation requested by the page. The payload is re-serialized and parsed into
 * H5PlayAnimAsyncInfo, which carries the completion handler into an H5AnimPlayDialog over the
 * current FragmentActivity. The isShow flag, flipped by the dialog's show/dismiss listener, and
 * the time of the last show keep a second dialog from opening.
 */
package com.welnotix.android.hybrid.action.system

import androidx.fragment.app.FragmentActivity
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.hybrid.CompletionHandler
import com.welnotix.android.hybrid.action.BaseAsyncAction
import com.welnotix.android.hybrid.data.CallData
import com.welnotix.android.hybrid.data.H5PlayAnimAsyncInfo
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.widget.gift.H5AnimPlayDialog

class AnimationPlayAction : BaseAsyncAction() {
    var isShow = false
    /**
     * Starts at construction, so calls within the first second after the action is created are
     * also ignored.
     */
    var time = System.currentTimeMillis()
    override val actionName: String
        get() {
            return "ui.animation.playAsync"
        }

    override fun call(callData: CallData<*>, handler: CompletionHandler<Any>): CallData<*> {
        // Calls within 1000 ms of the last shown dialog return callData untouched, with no code
        // set.
        if (System.currentTimeMillis() - time < 1000) {
            return callData
        }
        val data = JSONUtils.toJsonString(callData.data)
        // Stays 1 if parsing fails; becomes 0 once info exists, even if no dialog ends up shown.
        callData.code = 1
        val info = JSONUtils.fromJsonString(data, H5PlayAnimAsyncInfo::class.java)
        if (info != null) {
            callData.code = 0
            info.handler = handler
            val activity = ActivityManager.instance().currentActivity
            if (activity != null && !activity.isFinishing && activity is FragmentActivity && !isShow) {
                val dialog = H5AnimPlayDialog()
                dialog.info = info
                dialog.showListener = (object : H5AnimPlayDialog.DialogShowListener {
                    override fun show() {
                        isShow = true
                    }
                    override fun dismiss() {
                        isShow = false
                    }
                })
                dialog.show(activity.supportFragmentManager, "")
                time = System.currentTimeMillis()
            }
        }
        return callData
    }
}
