/*
 * Shows a bottom dialog where the user holds a button to record a voice clip of up to 30 seconds,
 * names it, and saves it as a quick-send message. On show, it reconfigures the shared
 * MemeRongAudioRecordManager singleton and installs a listener. When a recording finishes, that
 * listener stores the clip in data, swaps the record button for the clip layout and re-checks the
 * save button. Dismissing the dialog restores the recorder's settings. Touches on the record
 * button start a recording, arm a cancel on a swipe up, resume when the finger comes back down and
 * stop on release; saving needs both a clip and a non-empty title, and only a successful request
 * closes the dialog.
 */
package com.welnotix.rongcloud.dialog

import android.Manifest
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.valmenix.android.R
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.cloudapi.data.ImQuickSendMsgData
import com.welnotix.android.framework.utils.MemeRongAudioRecordManager
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.dp
import com.welnotix.android.utils.setGone
import com.welnotix.android.utils.setVisible
import com.welnotix.android.utils.UserUtils
import com.welnotix.android.utils.ext.parseColor
import com.welnotix.android.widget.dialog.BaseDialog
import com.welnotix.rongcloud.utils.ImQuickSendHelper

import io.rong.imkit.manager.AudioPlayManager
import io.rong.imkit.utilities.PermissionCheckUtil
import io.rong.imlib.IMLibExtensionModuleManager
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.HardwareResource

/**
 * 语音录制的弹窗
 */
class ImQuickAddVoiceDialog(context: Context) :
    BaseDialog(context, R.layout.dialog_im_quick_add_voice, -1, -1, Gravity.BOTTOM) {

    /**
     * Set only by the record listener once a clip exists; null means nothing has been recorded
     * yet, which keeps saving disabled.
     */
    var data: ImQuickSendMsgData? = null
    /**
     * Y of the ACTION_DOWN that started recording; each MOVE measures its offset from this press
     * point, not from the previous move.
     */
    var mLastTouchY = 0f
    /**
     * True while the finger is far enough up that releasing would cancel; it makes
     * willCancelRecord and continueRecord fire once per crossing instead of on every move event.
     */
    var mUpDirection: Boolean = false // 是否向上滑动
    var mOffsetLimit = 80f.dp// 滑动取消的位移量

    init {
        // Starts disabled because neither a clip nor a title exists yet.
        enableSave(false)
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.subView).setOnClickListener {
            dismiss()
        }
        findViewById<Button>(R.id.butRecordVoice).setOnTouchListener { v, event ->
            onVoiceInputToggleTouch(v, event)
            // Returning false leaves the event to the Button's own touch handling after the
            // recording logic has run.
            false
        }
        val textView = findViewById<EditText>(R.id.tvEdit)
        textView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Both conditions are checked because the title can be typed before or after
                // recording; the record listener covers the other order.
                enableSave((s?.length ?: 0) > 0 && data != null)
            }

        })
        findViewById<TextView>(R.id.tvSave).setOnClickListener {
            val title = findViewById<EditText>(R.id.tvEdit).text.toString()
            if (data != null && title.isNotEmpty()) {
                // Sends type 1 with the clip content, the title and the clip duration; a failure
                // does nothing, so the dialog stays open with its data for another try.
                ImQuickSendHelper.imShortCutMsgAdd(1,
                    data!!.content,
                    title,
                    data!!.duration,
                    object : RequestCallback<BaseResult> {
                        override fun onRequestSuccess(result: BaseResult?) {
                            dismiss()
                        }

                        override fun onRequestFailure(result: BaseResult?) {
                        }

                    })
            }
        }
        setOnShowListener {
            val instance = MemeRongAudioRecordManager.getInstance()
            findViewById<Button>(R.id.butRecordVoice).setVisible()
            findViewById<LinearLayout>(R.id.llRecordFinish).setGone()
            // Each show sets the 30-second limit and recorder type 1 on the shared instance, and
            // the dismiss listener puts back 60 and 0, so the two listeners must stay paired.
            instance.setMaxVoiceDuration(30)
            instance.setRecoderType(1)
            // Runs when a recording completes: the record button is hidden so another take cannot
            // start, and the clip layout is shown in its place.
            instance.setOnRecordListener { uri, i ->
                findViewById<Button>(R.id.butRecordVoice).setGone()
                findViewById<LinearLayout>(R.id.llRecordFinish).setVisible()
                data = ImQuickSendMsgData(i, uri)
                // data is passed to encodeVoiceContent before bindVoiceLayout and the save request
                // read it.
                ImQuickSendHelper.encodeVoiceContent(data!!)
                // The 30 passed here matches the limit set on the recorder a few lines above.
                ImQuickSendHelper.bindVoiceLayout(
                    context,
                    data!!,
                    findViewById(R.id.llVoice),
                    findViewById(R.id.rc_right),
                    findViewById(R.id.rc_img),
                    30,
                    false
                )
                // data was just set, so only the title decides whether saving is enabled.
                enableSave(findViewById<EditText>(R.id.tvEdit).text.isNotEmpty())
            }
        }
        setOnDismissListener {
            val instance = MemeRongAudioRecordManager.getInstance()
            instance.setMaxVoiceDuration(60)
            instance.setRecoderType(0)
            // Clearing the listener stops the singleton from calling back into this dialog's views
            // after it is dismissed.
            instance.setOnRecordListener(null)
        }
    }

    fun enableSave(enable: Boolean) {
        findViewById<TextView>(R.id.tvSave).isEnabled = enable
        if (enable) {
            findViewById<TextView>(R.id.tvSave).setTextColor("#FFFFFF".parseColor())
            findViewById<TextView>(R.id.tvSave).background = BrandColorManager.getBrandColor(47F)
        } else {
            findViewById<TextView>(R.id.tvSave).setTextColor("#C4C4C4".parseColor())
            findViewById<TextView>(R.id.tvSave).background = BrandColorManager.setBrandColor(
                "#E0E0E0".parseColor(), 47f.dp
            )
        }
    }

    /**
     * 语音输入的按钮按下
     */
    fun onVoiceInputToggleTouch(v: View?, event: MotionEvent?) {
        if (event == null) {
            return
        }
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        // The permission request and the busy-resource toast need an Activity; without one, every
        // touch is ignored.
        var activity = ActivityManager.scanForActivity(context)
        if (activity == null) {
            return
        }
        // 判断权限是否通过，没有权限且按下时申请
        if (!PermissionCheckUtil.checkPermissions(activity, permissions) && event.action == MotionEvent.ACTION_DOWN) {
            PermissionCheckUtil.requestPermissions(activity, permissions, 100)
            return
        }
        if (event.action == MotionEvent.ACTION_DOWN) {
            // Any voice playback is stopped first so that playing and recording do not overlap.
            if (AudioPlayManager.getInstance().isPlaying) {
                AudioPlayManager.getInstance().stopPlay()
            }
            // 检查音视频硬件资源是否被占用
            var hasResourceBusy = false
            // VIDEO is checked before AUDIO and the loop stops at the first busy one, so
            // hasResourceBusy ends true if either resource is busy.
            for (resourceType in arrayOf(
                HardwareResource.ResourceType.VIDEO,
                HardwareResource.ResourceType.AUDIO
            )) {
                hasResourceBusy = IMLibExtensionModuleManager.getInstance()
                    .onRequestHardwareResource(resourceType)
                if (hasResourceBusy) {
                    break
                }
            }
            //如果有资源占用，return
            if (hasResourceBusy) {
                Toast.makeText(
                    activity,
                    activity.getString(io.rong.imkit.R.string.rc_voip_occupying),
                    Toast.LENGTH_LONG
                ).show()
                return
            }

            val instance = MemeRongAudioRecordManager.getInstance()
            // v is dereferenced here, so this path relies on always receiving the button view; its
            // root view is passed with a private conversation type and the current user id.
            instance.startRecord(
                v!!.rootView, Conversation.ConversationType.PRIVATE, "${UserUtils.userId}",
                false, 0L
            )
            mLastTouchY = event.y
            mUpDirection = false
            (v as Button).setBackgroundResource(R.drawable.im_quick_voice_untouch)
            return
        }
        if (event.action == MotionEvent.ACTION_MOVE) {
            // Upward travel counts as positive here. With the press at y 500 and mOffsetLimit at
            // 160 px, a move to y 300 gives 200 > 160 and arms the cancel. Moving back to y 400
            // then gives -100 > -160 in the branch below, which resumes recording.
            if (mLastTouchY - event.y > mOffsetLimit && !mUpDirection) {
                MemeRongAudioRecordManager.getInstance().willCancelRecord()
                mUpDirection = true
                (v as Button).setBackgroundResource(R.drawable.im_quick_voice_touch)
            } else if (event.y - mLastTouchY > -mOffsetLimit && mUpDirection) {
                MemeRongAudioRecordManager.getInstance().continueRecord()
                mUpDirection = false
                (v as Button).setBackgroundResource(R.drawable.im_quick_voice_untouch)
            }
            return
        }
        // Other actions, such as extra pointers, are ignored; only UP and CANCEL end the
        // recording.
        if (event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL) {
            return
        }
        // stopRecord is called for both release and cancel, whether or not willCancelRecord was
        // called during the move.
        MemeRongAudioRecordManager.getInstance().stopRecord()
        (v as Button).setBackgroundResource(R.drawable.im_quick_voice_touch)
    }
}
