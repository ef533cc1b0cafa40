package com.welnotix.android.utils.svga

import com.opensource.svgaplayer.SVGACallback

/**
 * No-op SVGA player callbacks, so subclasses override only what they need (mostly onFinished).
 */
open class BaseSVGACallback : SVGACallback {
    override fun onPause() {}

    override fun onFinished() {}

    override fun onRepeat() {}

    override fun onStep(frame: Int, percentage: Double) {}
}
