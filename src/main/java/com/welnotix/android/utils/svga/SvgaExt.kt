package com.welnotix.android.utils.svga

import com.opensource.svgaplayer.SVGAImageView
import com.welnotix.android.utils.SvgaUtils

/** Plays the SVGA file name under assets in this view, loops times (0: without end). */
fun SVGAImageView.assets(name: String, loops: Int = 0) {
    SvgaUtils.playAssetSvga(this, name, loops)
}
