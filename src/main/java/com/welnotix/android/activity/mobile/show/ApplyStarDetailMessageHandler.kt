/*
 * Shows the result of an ID-card image upload on the detail screen, using the looper of the thread
 * that creates it. A message is acted on only while its activity is the current foreground one and
 * is not finishing. The handler then closes the loading dialog. On success it shows the image that
 * was uploaded, in the slot picked by mPhonoType, and marks that card side valid. On failure it
 * only shows a toast.
 */
package com.welnotix.android.activity.mobile.show

import android.os.Handler
import android.os.Message
import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation
import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.PromptUtils

@Instrumented
class ApplyStarDetailMessageHandler(private val activity: ApplyStarDetailActivity) : Handler() {

    override fun handleMessage(msg: Message) {
        // Identity check against the foreground activity, so a late upload result for a hidden or
        // closing screen changes nothing.
        if (activity === ActivityManager.instance().currentActivity && !activity.isFinishing) {
            // Runs before the what check, so the dialog closes for every message that passes the
            // guard, including unknown codes.
            activity.mLoadingDialog!!.dismiss()
            if (msg.what == ApplyStarDetailActivity.MSG_UPLOAD_IDCARD_SUCCESS) {
                PromptUtils.showToast(R.string.upload_pic_success)
                // mPhonoType picks the slot. For example, 1 decodes mLocalTempImagePath into
                // hand_card and sets mHandCardValid. 0 and 2 do the same for the face and back
                // slots. Any other value shows the toast but changes no image or flag.
                if (activity.mPhonoType == 1) {
                    val bitmap = BitmapFactoryInstrumentation.decodeFile(activity.mLocalTempImagePath)
                    activity.mHandCardValid = true
                    activity.hand_card!!.setImageBitmap(bitmap)
                } else if (activity.mPhonoType == 0) {
                    val bitmap = BitmapFactoryInstrumentation.decodeFile(activity.mLocalTempImagePathFace)
                    activity.mFaceCardValid = true
                    activity.face_card!!.setImageBitmap(bitmap)
                } else if (activity.mPhonoType == 2) {
                    val bitmap = BitmapFactoryInstrumentation.decodeFile(activity.mLocalTempImagePathBack)
                    activity.mBackCardValid = true
                    activity.back_card!!.setImageBitmap(bitmap)
                }

            } else if (msg.what == ApplyStarDetailActivity.MSG_UPLOAD_IDCARD_FAILURE) {
                PromptUtils.showToast(R.string.upload_pic_failure)
            }
        }
    }
}
