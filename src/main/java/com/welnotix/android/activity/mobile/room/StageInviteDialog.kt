/*
 * Shows a full-screen incoming stage-link invitation and sends the user's answer to the server.
 * show fills in the inviter's name and whether the link is voice or video. Either button shows a
 * progress dialog and posts the room id with operation 0 (hang up) or 1 (answer) through the V5
 * handleInvite call. On any result it closes both the progress dialog and this dialog. Only an
 * accepted invite that succeeds broadcasts ISSUE_STAGE_AGREE with the stored invite data. A
 * failure passes the result to RoomStageLiveManager.showErrorInfo.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Context
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.view.VideoMultipPlayerView
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.StageRoomData
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.retrofit.PostJsonHelper
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiV5Service
import com.welnotix.android.widget.dialog.BaseDialog

class StageInviteDialog(context: Context, @LayoutRes layoutResID: Int = R.layout.layout_call_request) :
    BaseDialog(context, layoutResID, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT) {

    /**
     * Set by show and read inside the request callback, so a success notification carries the
     * invite that was shown last. It stays null if show(data) was never called.
     */
    var data: StageRoomData? = null

    init {
        findViewById<ImageView>(R.id.imgHangUp).setOnClickListener { handleInvite(0) }
        findViewById<ImageView>(R.id.imgAnswer).setOnClickListener { handleInvite(1) }
    }

    fun show(data: StageRoomData) {
        super.show()
        this.data = data
        findViewById<TextView>(R.id.tvName).text = data.nick_name
        // Voice text is written first and replaced only when the invite type is a video link.
        // Because the text is set on every show, a reused dialog never keeps the previous invite's
        // wording.
        findViewById<TextView>(R.id.tvInviteType).text = "邀请你语音连麦"
        if (VideoMultipPlayerView.isMcVideo(data.type)) {
            findViewById<TextView>(R.id.tvInviteType).text = "邀请你视频连麦"
        }
    }

    private fun handleInvite(operation: Int){

        PromptUtils.showProgressDialog(ActivityManager.instance().currentActivity as Context?, R.string.requesting_handle_apply_text)

        val requestBody = PostJsonHelper().putRoomId()
            .put("operation", operation)
            .create()

        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V5(), ApiV5Service::class.java)
            .handleInvite(requestBody)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    // Only operation 1 (answer) broadcasts. Hanging up just closes the dialogs.
                    if (operation == 1){
                        DataChangeNotification.getInstance().notifyDataChanged(
                            IssueKey.ISSUE_STAGE_AGREE, data)
                    }
                    PromptUtils.dismissProgressDialog()
                    dismiss()
                }

                override fun onRequestFailure(result: BaseResult?) {
                    PromptUtils.dismissProgressDialog()
                    dismiss()
                    RoomStageLiveManager.showErrorInfo(result)
                }
            })
    }
}
