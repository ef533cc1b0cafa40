/*
 * Shows an optional SVGA animation as the background of feed and profile screens.
 * setGuardBackground stores the type, then either hides and pauses the animation view for an empty
 * path or shows it and hands the path to SvgaUtils to load and play. Attach and detach restart and
 * pause that same animation. The companion map is shared by every instance, and clearSvga clears
 * each entity's content but keeps its keys.
 */
package com.welnotix.android.widget.live

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.welnotix.android.framework.R
import com.welnotix.android.utils.SvgaUtils
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.android.synthetic.main.layout_feed_background.view.*

import java.util.concurrent.ConcurrentHashMap

/**
 * 朋友圈和个人中心背景View
 */
class FeedBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        val TAG = "FeedBackgroundView"
        var svgaMap=ConcurrentHashMap<String, SVGAVideoEntity>()
        fun clearSvga(){
            for (svga in svgaMap.entries){
                svga.value.clear()
            }
        }
    }

    var mType = 0

    var position = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_background, this, true)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FeedBackgroundView)

            // Falls back to 1 when the XML omits the attribute; with no attrs at all the field
            // stays 0.
            position = typedArray.getInteger(R.styleable.FeedBackgroundView_position, 1)

            typedArray.recycle()
        }
        // Keeps the loaded animation when the view leaves the window, so onAttachedToWindow can
        // restart it.
        tlImage.setClearsAfterDetached(false)
        // Stays -1 until setGuardBackground stores a type.
        mType = -1
    }

    fun setGuardBackground(type: Int, svgaPath: String) {
        mType = type
        if (context == null) {
            return
        }
        var url = svgaPath
        if (url.isEmpty()) {
            tlImage.visibility = View.GONE
            if (tlImage.isAnimating) {
                tlImage.pauseAnimation()
            }
        } else {
            tlImage.visibility = View.VISIBLE
            SvgaUtils.startSvga(url, tlImage)
        }
    }


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        tlImage?.startAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        tlImage?.pauseAnimation()
    }


}
