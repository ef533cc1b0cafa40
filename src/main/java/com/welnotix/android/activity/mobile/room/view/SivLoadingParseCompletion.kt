/*
 * When an SVGA animation finishes parsing, wraps it in a drawable and plays it on the sivLoading
 * view inside the given view; parse errors are ignored.
 */
package com.welnotix.android.activity.mobile.room.view

import android.view.View
import com.welnotix.android.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class SivLoadingParseCompletion(private val view: View) : SVGAParser.ParseCompletion {

    override fun onComplete(videoItem: SVGAVideoEntity) {

        val drawable = SVGADrawable(videoItem)

        view.findViewById<SVGAImageView>(R.id.sivLoading).setImageDrawable(drawable)
        // loops = 0 makes the SVGA player repeat the animation without end.
        view.findViewById<SVGAImageView>(R.id.sivLoading).loops = 0
        view.findViewById<SVGAImageView>(R.id.sivLoading).startAnimation()
    }

    override fun onError() {

    }
}
