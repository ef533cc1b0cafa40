/*
 * Shows a transparent, full-screen dialog pinned to the top of the window, with three toggle rows
 * for camera, audio and speaker. Their labels and icons mirror the state reported by the shared
 * AudioAndVideoOption held on SetBeautyAndStickerView. When the view is created, each row gets a
 * click handler and the current states are read once. A click reads the live state, redraws the
 * row for the opposite value and then asks the option to apply it. Turning the camera on goes
 * through onConformPrview, and the camera stays unchanged until the host runs the action it is
 * given.
 */
package com.sensetime.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.faceunity.R
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.widget.dialog.BaseDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensetime.view.SetBeautyAndStickerView

@NBSInstrumented
class VideoAudioDialog : BaseDialogFragment() {
    /**
     * Only the three isOpen queries and the openCamera, openAudio and openSpeaker calls are used
     * by this dialog.
     */
    interface AudioAndVideoOption {
        fun isRemoteUserMuted(uid: Int):Boolean
        fun muteRemoteUser(uid: Int,mute:Boolean)
        fun isOpenCamera(): Boolean
        fun isOpenAudio(): Boolean
        fun isOpenSpeaker():Boolean
        fun openAudio(open:Boolean)
        fun openSpeaker(open:Boolean)
        fun switchCamera()
        fun openCamera(isOpen: Boolean)
        fun fliterCamera()
    }

    // Called with the action that turns the camera on, so the host can confirm first
    var onConformPrview: (() -> Unit) -> Unit = {}
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.video_audio_dialog_layout, container, false)

    /**
     * The window is given no dim, a transparent background and match-parent size, so the layout
     * alone decides what is visible.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.isCancelable = true
        dialog?.window?.apply {
            setGravity(Gravity.TOP)
            setDimAmount(0f)
            setBackgroundDrawable(ColorDrawable(resources.getColor(R.color.transparent)))
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }

        val layCamera = requireView().findViewById<LinearLayout>(R.id.layCamera)
        layCamera.clickDelay {
            openCamera()
        }

        val laySpeaker = requireView().findViewById<LinearLayout>(R.id.laySpeaker)
        laySpeaker.clickDelay {
            openSpeaker()
        }

        val layAudio = requireView().findViewById<LinearLayout>(R.id.layAudio)
        layAudio.clickDelay {
            openAudio()
        }
        // The safe call skips the handler if the layout has no imSapce view.
        requireView().findViewById<ImageView>(R.id.imSapce)?.clickDelay {
            dismiss()
        }
        // If no option has been set, the rows keep the layout's default text and icons, and every
        // toggle below does nothing.
        val audioAndVideoOption = SetBeautyAndStickerView.audioAndVideoOption
        audioAndVideoOption?.apply {
            setAudioState(isOpenAudio())
            setCameraState(isOpenCamera())
            setSpeakerState(isOpenSpeaker())
        }
    }


    /**
     * The state is read fresh on each click rather than cached, so changes made elsewhere are
     * respected. For example, if isOpenAudio() returns true, the row is redrawn as closed and then
     * openAudio(false) is sent.
     */
    private fun openAudio() {
        val audioAndVideoOption = SetBeautyAndStickerView.audioAndVideoOption
        audioAndVideoOption?.apply {
            val state = isOpenAudio()
            setAudioState(!state)
            openAudio(!state)
        }
    }

    /**
     * Same order as openAudio: the row is redrawn first, then openSpeaker receives the inverted
     * state.
     */
    private fun openSpeaker() {
        val audioAndVideoOption = SetBeautyAndStickerView.audioAndVideoOption
        audioAndVideoOption?.apply {
            val state = isOpenSpeaker()
            setSpeakerState(!state)
            openSpeaker(!state)
        }
    }

    /**
     * Closing happens at once. Opening is wrapped in a lambda handed to onConformPrview, and the
     * default handler ignores it. The captured state is false, so when the host runs the lambda
     * later it still opens with true.
     */
    fun openCamera() {
        val audioAndVideoOption = SetBeautyAndStickerView.audioAndVideoOption
        audioAndVideoOption?.apply {
            val state = isOpenCamera()
            if (!state) {
                onConformPrview {
                    setCameraState(!state)
                    openCamera(!state)
                }
            } else {
                setCameraState(!state)
                openCamera(!state)
            }
        }

    }


    /**
     * Views are looked up through requireView() on every call, so each setter throws if it is
     * called before the view exists or after it is destroyed.
     */
    fun setSpeakerState(open:Boolean){
        if (open) {
            requireView().findViewById<TextView>(R.id.tvSpeaker).text = "麦克风已开启"
            requireView().findViewById<ImageView>(R.id.btSpeaker)
                .setBackgroundResource(R.drawable.im_open_audio)
        } else {
            requireView().findViewById<TextView>(R.id.tvSpeaker).text = "麦克风已关闭"
            requireView().findViewById<ImageView>(R.id.btSpeaker)
                .setBackgroundResource(R.drawable.im_closde_audio)
        }
    }

    /**
     * The open flag chooses between the two label texts and between the open and closed drawables
     * for btAudio.
     */
    fun setAudioState(open: Boolean) {
        if (open) {
            requireView().findViewById<TextView>(R.id.tvAudio).text = "扬声器已开启"
            requireView().findViewById<ImageView>(R.id.btAudio)
                .setBackgroundResource(R.drawable.im_open_speker)
        } else {
            requireView().findViewById<TextView>(R.id.tvAudio).text = "扬声器已关闭"
            requireView().findViewById<ImageView>(R.id.btAudio)
                .setBackgroundResource(R.drawable.im_close_speker)
        }
    }

    /**
     * The open flag sets the tvCamera label and the imCamera background together.
     */
    fun setCameraState(open: Boolean) {
        if (open) {
            requireView().findViewById<TextView>(R.id.tvCamera).text = "摄像头已开启"
            requireView().findViewById<ImageView>(R.id.imCamera)
                .setBackgroundResource(R.drawable.im_open_camera)
        } else {
            requireView().findViewById<TextView>(R.id.tvCamera).text = "摄像头已关闭"
            requireView().findViewById<ImageView>(R.id.imCamera)
                .setBackgroundResource(R.drawable.im_close_camera)
        }
    }
}
