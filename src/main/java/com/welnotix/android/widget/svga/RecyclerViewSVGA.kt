/*
 * SVGA view for reused list items that keeps its video item across detach. It stops the animation
 * on detach and restarts it on attach. playLocalSVGA decodes an asset file, sets it, starts
 * playback and then passes the entity to the caller.
 */
package com.welnotix.android.widget.svga

import android.content.Context
import android.util.AttributeSet
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class RecyclerViewSVGA : SVGAImageView {

    constructor(context: Context) : this(context = context, null) {}
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Turning off clearing on detach lets the item survive being scrolled off screen and back.
        this.isClearsAfterDetached = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts whatever item was set before the detach.
        startAnimation()
    }



    fun playLocalSVGA(path: String, onComplete: (SVGAVideoEntity) -> Unit) {
        SVGAParser.shareParser().decodeFromAssets(path, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                setVideoItem(videoItem)
                startAnimation()
                onComplete.invoke(videoItem)
            }

            // Decode failures are ignored, so onComplete never fires for a bad asset.
            override fun onError() {

            }
        })
    }
}
