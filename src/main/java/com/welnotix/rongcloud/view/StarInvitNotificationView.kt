/*
 * Shows a five-second banner for a recommended star room, with an avatar, a looping SVGA
 * background and a countdown. `show` stores the data, starts the timer and reveals the view.
 * Tapping the banner enters the room and dismisses it. The close button, the countdown reaching
 * zero and detaching from the window all go through `clear`, which hides the view, cancels the
 * timer and stops the animation. `currData` is not reset by `clear`, so the last item stays stored
 * after the banner hides.
 */
package com.welnotix.rongcloud.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.android.R
import com.welnotix.android.cloudapi.data.RecommendStarInfo
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.utils.clickDelay
import com.welnotix.android.utils.ImageUtils
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.utils.ext.playAssets
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.show
import com.welnotix.android.utils.time.HandlTimer
import com.opensource.svgaplayer.SVGAImageView

class StarInvitNotificationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    val TAG = "StarInvitNotificationView"

    private var currData: RecommendStarInfo? = null

    /**
     * The callback value is treated as milliseconds remaining. Integer division truncates it, so
     * 3400 shows "3s", and any value at or below 0 dismisses the banner.
     */
    private val timer = HandlTimer { mills ->
        if (mills <= 0) {
            clear()
        } else {
            findViewById<TextView>(R.id.tvTime).text = "${mills/1000}s"
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_star_invit_notification, this, true)
        addListener(context)
    }

    private fun addListener(context: Context) {
        // The whole banner is the tap target. Before the first `show` call `currData` is null, so
        // taps do nothing. The room info passes `roomId` twice plus `extensionType`, with the
        // other arguments left at empty or zero values.
        this.clickDelay {
            this.currData?.let {
                ShowUtils.autoEnterLiveOrZone(context, StarRoomInfo(true, it.roomId, it.roomId, null, "", null,
                    0, 0, "", 0, 0, 0L, 0, 0, null, it.extensionType)) // 进房间
                SensorsAutoTrackUtils.getInstance().clickTrackKotlin("Atc152b001")
                clear()
            }
        }
        findViewById<View>(R.id.vClose).clickDelay {
            clear()
        }
    }

    fun show(message: RecommendStarInfo) {
        this.currData = message
        ImageUtils.requestImage(findViewById<ImageView>(R.id.imgAvatar), this.currData?.pic, R.drawable.default_room_user)
        findViewById<SVGAImageView>(R.id.svgaBg).run {
            this@run.playAssets("svga/im_enter_room_star_header.svga", 0)
        }
        // Set directly so the text matches the 5000 ms countdown before the first tick arrives.
        findViewById<TextView>(R.id.tvTime).text = "5s"
        timer.starCountDown(5000)
        SensorsAutoTrackUtils.getInstance().appViewScreen("Atc152")
        // This calls the no-argument `show` extension that makes the view visible, not this method
        // again.
        this.show()
    }

    /**
     * Stops the timer and animation when the view leaves the window, so neither keeps running
     * while it is off-screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clear()
    }

    fun clear() {
        this.gone()
        timer.cancel()
        findViewById<SVGAImageView>(R.id.svgaBg).run {
            // `true` clears the current frame as well as stopping playback.
            stopAnimation(true)
        }
    }

}
