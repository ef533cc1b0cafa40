/*
 * Uploads a video file in the background with the user's access token. It then hands the result
 * back to ApplyStarDetailActivity on the UI thread. The returned string is the video URL, and an
 * empty string marks failure. onPostExecute stores it, notifies the activity's message handler,
 * updates the video view and records an analytics event with a success or fail value.
 */
package com.welnotix.android.activity.mobile.show

import android.annotation.SuppressLint
import android.os.AsyncTask
import android.text.TextUtils
import android.util.Log
import com.welnotix.android.R
import com.welnotix.android.framework.support.umeng.UmengConfig
import com.welnotix.android.framework.support.upyun.SyncUploadUtils
import com.welnotix.android.utils.PromptUtils
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.widget.dialog.StandardPromptDialog
import com.welnotix.android.sdk.lib.util.LogUtils
import com.umeng.analytics.MobclickAgent
import java.util.HashMap

/**
 * 上传视频任务
 */
@SuppressLint("StaticFieldLeak")
class ApplyStarDetailUploadTask(private val filePath: String, private val activity: ApplyStarDetailActivity) : AsyncTask<String, Void, String>() {

    /**
     * The params varargs are ignored. Only the filePath and token given at construction are used.
     */
    override fun doInBackground(vararg params: String): String {
        try {
            return SyncUploadUtils.uploadVideo(UserUtils.accessToken, filePath)
        } catch (e: Exception) {
            LogUtils.e("ApplyStarDetailActivity", Log.getStackTraceString(e))
            // Any exception becomes an empty result, which onPostExecute treats the same as an
            // empty URL from the upload call.
            return ""
        }

    }

    override fun onPostExecute(s: String?) {
        super.onPostExecute(s)
        PromptUtils.dismissProgressDialog()
        // Stored before the message is sent, so the handler for MESSAGE_UPLOAD_VIDEO_FINISH can
        // read mUploadVideoUrl, even when it is empty.
        activity.mUploadVideoUrl = s
        activity.mMessageHandler.sendEmptyMessage(ApplyStarDetailActivity.MESSAGE_UPLOAD_VIDEO_FINISH)
        // isEmpty is true for both null and "", so either one takes the failure branch.
        if (!TextUtils.isEmpty(s)) {
            activity.updateViedeoView(true)
            //统计事件
            val map = HashMap<String, String>()
            map.put("申请直播3/3", UmengConfig.AnchorModeType.VIDEO_UPLOAD_SUCCESS.value)
            MobclickAgent.onEvent(activity, "申请手机开播", map)
        } else {
            activity.updateViedeoView(false)

            // On failure the user gets a one-button prompt dialog, on top of the video view being
            // reset to its failed state.
            val contentMsg = activity.getString(R.string.upload_video_failed)
            val promptDialog = StandardPromptDialog(activity, null)
            promptDialog.setPromptText(contentMsg)
            promptDialog.setConfirmButtonText(activity.getString(R.string.ok))
            promptDialog.show()

            //统计事件
            val map = HashMap<String, String>()
            map.put("申请直播3/3", UmengConfig.AnchorModeType.VIDEO_UPLOAD_FAIL.value)
            MobclickAgent.onEvent(activity, "申请手机开播", map)

        }
    }
}
