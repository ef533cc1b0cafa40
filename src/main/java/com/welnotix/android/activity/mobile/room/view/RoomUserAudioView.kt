/*
 * Drives one seat tile in a multi-user audio room, showing the avatar, the seat number and a mic
 * icon. bindInfo stores an AudioUser and derives the avatar and mute icon from it, while
 * setSeatEmpty drops the user and restores the placeholder. setSpeak shows the open-mic icon and
 * plays a one-loop ripple decoded from assets. When the ripple ends, the callback set up in init
 * hides it and checks the bound user's mute flag, so a muted icon stays on screen. setMute writes
 * the flag into the bound user as well as updating the icon, which keeps that end-of-ripple check
 * current.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.welnotix.android.R
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.utils.ImageUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.room_user_audio_view.view.*

class RoomUserAudioView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // A null value means the seat is empty. The ripple's finish callback reads this at the moment
    // the animation ends, not when it starts.
    var audioUser: Message.AudioManyChat.AudioUser? = null
    init {
        LayoutInflater.from(context).inflate(R.layout.room_user_audio_view, this)
        ivSvga.callback = object : SVGACallback {
            override fun onPause() {

            }
            override fun onRepeat() {

            }

            override fun onStep(frame: Int, percentage: Double) {

            }

            override fun onFinished() {
                ivSvga.visibility = View.GONE
                // This is true only when a user is bound and isMute() returns false. For an empty
                // seat or a muted user the mic icon is left as it is.
                if (!(audioUser?.isMute() ?: false)&& audioUser?.isMute() != null) {
                    ivMic.visibility = View.GONE
                }
            }
        }
    }
    // Returns the view itself, so it can be chained with other calls such as bindInfo.
    fun setSeatNo(seatNo: String) : RoomUserAudioView {
        tvSeatNo.text = seatNo
        return this@RoomUserAudioView
    }
    fun setSpeak() {
        ivMic.visibility = View.VISIBLE
        ImageUtils.loadImageResource(ivMic, R.drawable.room_audio_openmic)
        ivSvga.visibility = View.VISIBLE
        // Pauses a ripple that is still running before decoding again, so a repeated speak event
        // restarts the animation from onComplete instead of leaving the old one running.
        if (ivSvga.isAnimating) {
            ivSvga.pauseAnimation()
        }
         val parser = SVGAParser.shareParser()
         parser.decodeFromAssets("svga/audio_ripple.svga", object : SVGAParser.ParseCompletion {
             override fun onComplete(videoItem: SVGAVideoEntity) {
                 val drawable = SVGADrawable(videoItem)
                 ivSvga.setImageDrawable(drawable)
                 // A single loop makes onFinished fire after one ripple, which then hides the
                 // ripple and, for an unmuted user, the open-mic icon.
                 ivSvga.loops = 1
                 ivSvga.startAnimation()
             }
             override fun onError() {

             }
         })
    }
    fun setMute(mute: Boolean) {
        // On an empty seat only the icon changes, because there is no user to store the flag in.
        audioUser?.let { it.setMute(mute) }
        if (mute) {
            ImageUtils.loadImageResource(ivMic, R.drawable.room_aduio_mutemic)
            ivMic.visibility = View.VISIBLE
        } else {
            ivMic.visibility = View.GONE
        }
    }
    fun setSeatEmpty() {
        ivMic.visibility = View.GONE
        ivSeatPlaceHolder.visibility = View.VISIBLE
        ImageUtils.loadImageResource(rivHead, R.drawable.default_room_user)
        rivHead.setBorderColor(ColorStateList.valueOf(resources.getColor(R.color.colorWhite)))
        audioUser = null
    }
    fun bindInfo(user: Message.AudioManyChat.AudioUser) {
        audioUser = user
        ImageUtils.requestImage(rivHead, user.getPic_url(), R.drawable.default_room_user)
        ivSeatPlaceHolder.visibility = View.GONE
        rivHead.setBorderColor(ColorStateList.valueOf(resources.getColor(R.color.colorWhite)))
        // audioUser is assigned before this call, so setMute writes the same flag back into the
        // user it just read it from.
        setMute(user.isMute())
    }
}
