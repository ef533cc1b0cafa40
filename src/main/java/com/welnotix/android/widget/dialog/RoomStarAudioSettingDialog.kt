/*
 * Shows a bottom-anchored sheet with two check boxes, ctv_allowAudio and ctv_allowFollower, whose
 * state comes from the server instead of local toggling. Each time the sheet is shown it fetches
 * the current setting and checks the boxes from the result. A click on either box sends the
 * flipped value for that box, together with the other box's current value, to setLianmaiSetting.
 * On success that method broadcasts ISSUE_REFRESH_LIANMAI_INVITELIST and fetches again, so the
 * boxes change only when a fetch succeeds. Every request is tagged with TAG, which dismiss passes
 * to RetrofitManager.unregister.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.ImageView
import com.welnotix.android.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.result.StarMicAllowResult
import com.welnotix.android.control.observer.DataChangeNotification
import com.welnotix.android.control.observer.IssueKey
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.retrofit.RetrofitManager
import com.welnotix.android.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.widget.baseUi.UiAlertDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.util.LinkedHashMap

@NBSInstrumented
class RoomStarAudioSettingDialog(context: Context) : BaseDialog(context, R.layout.dialog_room_star_audio_setting, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)  {
    /**
     * The class's simple name is set as the tag on both requests, so one key covers every call
     * this dialog makes.
     */
    val TAG = javaClass.simpleName

    init {

        window?.setWindowAnimations(R.style.AnimationDialog)
        // A dim amount of zero leaves the screen behind the sheet undimmed.
        window?.setDimAmount(0.0f)
        setCancelable(true)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }

        findViewById<CheckedTextView>(R.id.ctv_allowAudio).setOnClickListener {
            // Turning audience requests off asks for confirmation first
            if (findViewById<CheckedTextView>(R.id.ctv_allowAudio).isChecked) {
                val dialog = UiAlertDialog(context)
                dialog.setMessage("不再允许观众申请连线后，申请列表不会被清空，当前正在连麦的，不会被中断")
                dialog.setPositiveButtonText("确认关闭") { dialogInterface, which ->
                    dialogInterface?.dismiss()
                    // The box is read when the confirm button is pressed, and it is still checked
                    // at that point, so this sends allow=false with the follow box's current
                    // value.
                    setLianmaiSetting(!findViewById<CheckedTextView>(R.id.ctv_allowAudio).isChecked, findViewById<CheckedTextView>(R.id.ctv_allowFollower).isChecked)
                }
                dialog.show()
            } else {
                // An unchecked box sends allow=true at once, with no confirmation.
                setLianmaiSetting(!findViewById<CheckedTextView>(R.id.ctv_allowAudio).isChecked, findViewById<CheckedTextView>(R.id.ctv_allowFollower).isChecked)
            }
        }

        findViewById<CheckedTextView>(R.id.ctv_allowFollower).setOnClickListener {
            // Only follow is flipped; allow is sent exactly as the box currently shows it.
            setLianmaiSetting(findViewById<CheckedTextView>(R.id.ctv_allowAudio).isChecked, !findViewById<CheckedTextView>(R.id.ctv_allowFollower).isChecked)
        }
    }

    override fun show() {
        super.show()
        // The fetch runs on every show, so the boxes keep whatever they showed before until the
        // response arrives.
        getLianmaiSetting()
    }

    override fun dismiss() {
        super.dismiss()
        // TAG is the tag set on each request below.
        RetrofitManager.unregister(TAG)
    }


    private fun getLianmaiSetting() {
        val accessToken = UserUtils.accessToken
        // With no access token nothing is fetched, and the boxes keep their previous state.
        if (accessToken != null) {

            val options: MutableMap<String,Any> = LinkedHashMap()

            val retrofitRequest =
                RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiHostService::class.java)
                    .getLianmaiSetting(accessToken)
            // The request is tagged and configured with retry(3); if retry returns null, the safe
            // call skips enqueueing and nothing is sent.
            retrofitRequest.setTag(TAG).retry(3)
                ?.enqueue(object : RequestCallback<StarMicAllowResult> {
                    override fun onRequestSuccess(result: StarMicAllowResult?) {
                        // A null result or a failure leaves both boxes untouched.
                        if (result != null) {
                            findViewById<CheckedTextView>(R.id.ctv_allowAudio)?.setChecked(result.isAllow)
                            findViewById<CheckedTextView>(R.id.ctv_allowFollower)?.setChecked(result.isFollow)
                        }
                    }

                    override fun onRequestFailure(result: StarMicAllowResult?) {
                    }
                })
        }
    }

    private fun setLianmaiSetting(allow: Boolean, follow: Boolean) {
        val accessToken = UserUtils.accessToken
        if (accessToken != null) {

            val options: MutableMap<String?, Boolean?> = LinkedHashMap()
            // The body carries both flags every time, so the untouched setting is resent with the
            // value the UI currently shows.
            options["allow"] = allow
            options["follow"] = follow

            val retrofitRequest =
                RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiHostService::class.java)
                    .setLianmaiSetting(accessToken, options)
            retrofitRequest.setTag(TAG).retry(3)
                ?.enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                        // A successful save is the only path by which a click changes the boxes:
                        // broadcast first, then refetch.
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_REFRESH_LIANMAI_INVITELIST)
                        getLianmaiSetting()
                    }

                    // On failure the boxes keep showing the old, still-current state.
                    override fun onRequestFailure(result: BaseResult?) {
                    }
                })
        }
    }



}
