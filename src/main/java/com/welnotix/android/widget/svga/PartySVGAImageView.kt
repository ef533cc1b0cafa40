/*
 * Decodes an SVGA animation from a URL with the shared parser, keeps the resulting drawable and
 * plays it with a given loop count. It records each detach, and on reattach it replays the stored
 * drawable if nothing is animating. error runs for a malformed URL or a failed decode. complete
 * runs after playback starts.
 */
package com.welnotix.android.widget.svga

import android.content.Context
import android.util.AttributeSet
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.net.URL

class PartySVGAImageView : SVGAImageView {
    constructor(context: Context) : this(context = context, null) {}
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
    }

    /**
     * Set on detach and cleared on the next reattach that triggers a replay.
     */
    private var isClear = false
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isClear = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The flag is reset even when play() does nothing because no drawable has loaded yet.
        if (isClear&&!isAnimating) {
            play()
            isClear = false
        }
    }

    /**
     * Holds the last decoded drawable. It is null until the first successful load.
     */
    private var mRes: SVGADrawable? = null
    fun loadUrl(url: String, count: Int = 0, error: () -> Unit = {}, complete: () -> Unit = {}) {
        // The URL constructor throws on a malformed string, so error runs and decoding is skipped.
        val mUrl = try {
            URL(url)
        } catch (e: Exception) {
            error.invoke()
            return
        }
        SVGAParser.shareParser().decodeFromURL(mUrl, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                // loops is set before play() so the count applies to this run.
                loops = count
                mRes = SVGADrawable(videoItem)
                play()
                isClearsAfterDetached = false
                complete.invoke()
            }

            override fun onError() {
                error.invoke()

            }
        })
    }

    private fun play() {
        mRes?.let {
            setImageDrawable(it)
            startAnimation()
        }
    }
}
