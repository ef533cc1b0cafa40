/*
 * Saves an uploaded audio url and its duration to the user's profile through a server request,
 * then dismisses the view's loading dialog and shows the audio in the view.
 */
package com.welnotix.android.activity.user.editinfo

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.PromptUtils

internal class ConfirmAudioUpload(val view: EditStarAudioView, val url: String) {

    fun run() {
        LogUtils.i(view.TAG, "audio upload success:$url")
        // The request is tagged with the current activity's class name, and the !! throws if no
        // activity is current.
        UserSystemAPI.modifyAudio(url, view.audioRealDuration.toLong())
            .setTag(ActivityManager.instance().currentActivity!!.javaClass.simpleName)
            .execute(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    view.loadingDialog?.dismissAllowingStateLoss()
                    view.bindAudioCompleteInfo(url, view.audioRealDuration)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    view.loadingDialog?.dismissAllowingStateLoss()
                    // A failure result carrying code 0 is still bound as a completed upload, just
                    // like the success path.
                    if (result != null && result.getCode() == 0) {
                        view.bindAudioCompleteInfo(url, view.audioRealDuration)
                    }
                    // Any non-empty server message is toasted, whether or not the audio was bound.
                    result?.getServerMsg()?.let {
                        if (it.isNotEmpty()) {
                            PromptUtils.showToast(it)
                        }
                    }
                }
            })
    }
}
