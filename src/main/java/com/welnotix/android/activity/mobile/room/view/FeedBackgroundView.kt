/*
 * Plays an SVGA animation as a background in its tlImage view. showSvga records a type, hides the
 * image when the path is empty and passes the path to SvgaUtils.startSvga. Attaching and detaching
 * the frame are forwarded to tlImage. The companion holds one SVGAVideoEntity map shared by all
 * instances, and clearCache walks that map.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import com.bonree.sdk.agent.engine.external.Instrumented
import com.welnotix.android.R
import com.welnotix.android.utils.SvgaUtils
import com.opensource.svgaplayer.SVGAVideoEntity

import java.util.concurrent.ConcurrentHashMap

import kotlinx.android.synthetic.main.layout_feed_background.*

@Instrumented
class FeedBackgroundView : FrameLayout {
    companion object {
        /**
         * One map for all instances. ConcurrentHashMap allows reads and writes from several
         * threads.
         */
        private var videoCache: ConcurrentHashMap<String, SVGAVideoEntity> = ConcurrentHashMap()

        /**
         * Calls clear() on each cached entity; the entries themselves stay in the map.
         */
        fun clearCache() {
            for (entry in getCache().entries) {
                entry.value.clear()
            }
        }
        fun getCache(): ConcurrentHashMap<String, SVGAVideoEntity> {
            return videoCache
        }
    }
    var position = 0
    var mType = 0

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.layout_feed_background, this, true)
        attrs?.let {
            val accountTypedArray = context.obtainStyledAttributes(it, R.styleable.FeedBackgroundView)
            // Reads the first attribute of the FeedBackgroundView styleable and defaults to 1 when
            // it is absent. Without attrs, position stays 0.
            position = accountTypedArray.getInteger(0, 1)
            accountTypedArray.recycle()
        }
        // Keeps the loaded animation when the view is detached, so it can be shown again after
        // reattaching.
        tlImage.setClearsAfterDetached(false)
        // Stays -1 until showSvga stores a real type.
        mType = -1
    }

    fun showSvga(type: Int, svgaPath: String) {
        mType = type
        context?.also {
            if (svgaPath.isEmpty()) {
                tlImage.visibility = View.GONE
            } else {
                tlImage.visibility = View.VISIBLE
            }
            // Called even for an empty path, after the image has been hidden.
            SvgaUtils.startSvga(svgaPath, tlImage)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        this.tlImage?.t()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        this.tlImage?.p()
    }

}
