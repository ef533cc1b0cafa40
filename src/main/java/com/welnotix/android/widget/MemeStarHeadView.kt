/*
 * Shows a round head image and, when isLiveOrShowing is true, a brand-coloured ring plus an
 * animated SVGA live badge. Otherwise it hides the ring and badge views and stops the badge
 * animation. bindStarStatus is the only entry point and adjusts visibility on every call.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.welnotix.android.R
import com.welnotix.android.utils.BrandColorManager
import com.welnotix.android.utils.ImageUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.view_follow_list_head.view.*

class MemeStarHeadView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_follow_list_head, this, true)
    }



    fun bindStarStatus(isLiveOrShowing: Boolean, picUrl: String?) {
        // default_room_user is passed to ImageUtils as the fallback drawable for the head image.
        ImageUtils.requestImage(rivHead, picUrl, R.drawable.default_room_user)
        if (isLiveOrShowing) {
            ivBgHead.background = BrandColorManager.getBrandColor(BrandColorManager.DEFAULT_TEXT_COLOR, 58f)
            ivBgHead.visibility = View.VISIBLE
            sivLive.visibility = View.VISIBLE
            bgLive.visibility = View.VISIBLE
            // Skips decoding when the badge is already animating, so binding a live star again
            // does not restart the animation.
            if (!sivLive.isAnimating) {
                SVGAParser.shareParser().decodeFromAssets("svga/live_white.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        sivLive.loops = 0
                        val drawable = SVGADrawable(videoItem)
                        sivLive.setImageDrawable(drawable)
                        sivLive.startAnimation()
                    }

                    // A decode failure is ignored, and the badge stays visible without a new
                    // drawable.
                    override fun onError() {

                    }
                })
            }
        } else {
            ivBgHead.visibility = View.GONE
            sivLive.visibility = View.GONE
            bgLive.visibility = View.GONE
            if (sivLive.isAnimating) {
                // Passing true asks the player to clear the current frame as well as stop.
                sivLive.stopAnimation(true)
            }
        }
    }
}
