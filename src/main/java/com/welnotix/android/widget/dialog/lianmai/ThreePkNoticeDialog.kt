/*
 * Shows a non-cancelable prompt whose only button asks the V2 API to join three-player PK
 * matching. When the request succeeds it records the start time and opens ThreePkTimingDialog on
 * the current fragment activity. The companion fields are process-wide state that
 * ThreePkTimingDialog also reads and resets. A nonzero threePkStartMatchingTime marks matching as
 * running, and a failed join shows the server's text and clears it.
 */
package com.welnotix.android.widget.dialog.lianmai

import android.content.Context
import android.os.Bundle
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RoomPkRouter
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV2Service
import com.welnotix.android.widget.baseUi.UiAlertDialog
import java.lang.ref.WeakReference

class ThreePkNoticeDialog(context: Context) : UiAlertDialog(context) {

    companion object {

        /**
         * Epoch milliseconds at which the server accepted the join, or 0 when not matching. It is
         * set in startThreePk, cleared on failure here and by ThreePkTimingDialog.cancelThreePk,
         * and read by that dialog's timer.
         */
        var threePkStartMatchingTime = 0L

        /**
         * Weak, so the companion does not keep the fragment alive after it is destroyed. Callers
         * must expect get() to return null.
         */
        var weakDialog:WeakReference<ThreePkTimingDialog>? = null

        fun isInThreePkMatching():Boolean{
            // True only between a successful join and a failure or cancel that writes 0 back.
            return threePkStartMatchingTime != 0L
        }

        fun isInThreePk():Boolean{
            // Reads the router's PK state, which does not depend on the matching timestamp.
            return RoomPkRouter.getCurrentPkState() == RoomPkRouter.TYPE_THREE_PK
        }

        fun newDialog(context: Context):ThreePkNoticeDialog{
            return ThreePkNoticeDialog(context)
        }
    }

    var TAG = "ThreePkNoticeDialog"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTitleText("欢乐斗地主玩法提示")
        setMessage("")
        // With no current activity the inflated content is skipped and only the title appears.
        // Index 0 places the inflated view ahead of the layout's other children.
        ActivityManager.instance().getCurrentActivitySafety()?.let {
            getContentLay().addView(it.layoutInflater.inflate(R.layout.include_three_pk_start_dialog, null), 0)
        }
        // Both flags are off so the dialog can only be left through the positive button.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        setPositiveButtonText("开始匹配"){dialog, which ->
            startThreePk()
        }
    }

    private fun startThreePk() {
       RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V2(), ApiV2Service::class.java)
               .joinThreePk().setClass(BaseResult::class.java).enqueue(object : RequestCallback<BaseResult> {
                   override fun onRequestSuccess(result: BaseResult?) {
                       // The timestamp is taken when the server confirms, so the timer counts from
                       // confirmation rather than from the tap.
                       threePkStartMatchingTime = System.currentTimeMillis()
                       // If there is no fragment activity, the timestamp is still set but no timer
                       // dialog appears.
                       ActivityManager.instance().getCurrentFragmentActivitySafety()?.let {
                           val threePkTimingDialog = ThreePkTimingDialog()
                           if (!threePkTimingDialog.isAdded) {
                               threePkTimingDialog.show(it.supportFragmentManager, "ThreePkTimingDialog")
                           }
                           weakDialog = WeakReference(threePkTimingDialog)
                       }
                   }

                   override fun onRequestFailure(result: BaseResult?) {
                       result?.let {
                           // serverMsg is preferred over message. Nothing is shown when both are
                           // empty or the result is null.
                           if (!it.serverMsg.isNullOrEmpty()) {
                               PromptUtils.showToast(it.serverMsg)
                           } else if (!it.message.isNullOrEmpty()) {
                               PromptUtils.showToast(it.message)
                           }
                       }
                       threePkStartMatchingTime = 0L
                   }
               })
    }
}
