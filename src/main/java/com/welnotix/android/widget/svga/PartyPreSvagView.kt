/*
 * Stacks a rounded placeholder image under an SVGA animation view, with both filling the layout,
 * so the image shows until the animation plays. loadUrl starts the image load and the animation
 * load together. Once decoding finishes and playback has begun, it hides the placeholder.
 */
package com.welnotix.android.widget.svga

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.welnotix.android.utils.ext.gone
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.load
import com.welnotix.android.widget.common.RoundImageView

class PartyPreSvagView : RelativeLayout {

    /**
     * Delegates with null attrs, so the child views are built only in the two-argument
     * constructor.
     */
    constructor(context: Context) : this(context = context, null) {}
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        bgView = RoundImageView(context)
        svageView = PartySVGAImageView(context)
        svageView.scaleType = ImageView.ScaleType.FIT_XY
        bgView.scaleType = ImageView.ScaleType.FIT_XY
        bgView.setCornerRadius(8.dp, 8.dp)
        // bgView is added first so it draws beneath svageView. A value of -1 is MATCH_PARENT, so
        // both children fill the layout.
        addView(bgView, RelativeLayout.LayoutParams(-1, -1))
        addView(svageView, RelativeLayout.LayoutParams(-1, -1))
    }

    lateinit var bgView: RoundImageView
    lateinit var svageView: PartySVGAImageView
    /**
     * count is passed on as the loop count. error runs for a malformed URL or a failed decode.
     */
    fun loadUrl(imgUrl: String, url: String, count: Int = 0, error: () -> Unit = {}) {
        bgView.load(imgUrl, 0)
        svageView.loadUrl(url, count, error, {
            // The placeholder is hidden only if playback really started, so it stays visible
            // otherwise.
            if (svageView.isAnimating) {
                bgView.gone()
            }
        })
    }
}
