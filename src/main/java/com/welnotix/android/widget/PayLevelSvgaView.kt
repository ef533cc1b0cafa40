/*
 * Plays a per-level SVGA animation from assets: setPayLevel builds the asset path from the level,
 * e.g. level 3 gives "svga/level_svga_3.svga", and hands it to SvgaUtils for the inflated
 * SVGAImageView, while clear stops it.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import com.welnotix.android.framework.R
import com.welnotix.android.utils.SvgaUtils
import com.opensource.svgaplayer.SVGAImageView

class PayLevelSvgaView : FrameLayout {

    var mPayLevel = 0

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.lay_pay_level_svga, this, true)
    }

    fun setPayLevel(level: Int) {
        mPayLevel = level

        var svpToPlay = "svga/level_svga_${level}.svga"

        findViewById<SVGAImageView>(R.id.svgaImage) ?.apply {
            SvgaUtils.playAssetSvga(this, svpToPlay)
        }

    }

    fun clear(){
        // Passing true also clears the last drawn frame.
        findViewById<SVGAImageView>(R.id.svgaImage).stopAnimation(true)
    }

}
