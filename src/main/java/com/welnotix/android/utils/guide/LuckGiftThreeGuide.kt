/*
 * Overlay component for the last step: it inflates its layout, closes the step-three guide on an
 * image tap, and raises itself by the target's height taken from rectF.
 */
package com.welnotix.android.utils.guide

import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.binioter.guideview.Component
import com.welnotix.android.framework.R
import com.welnotix.android.utils.DisplayUtils

class LuckGiftThreeGuide : Component {
    var view: View? = null

    var rectF: RectF? = null

    override fun getView(inflater: LayoutInflater?): View {
        val viewTemp = inflater?.inflate(R.layout.guide_luckgift_three_step, null)
        this.view = viewTemp

        // Needs a non-null inflater, and the click dismisses with false, unlike the timer's true.
        viewTemp!!.findViewById<ImageView>(R.id.ivGuide3)?.setOnClickListener {
            LuckGiftGuideManager.mGuideThreeStep?.dismiss(false)
        }

        return view!!
    }

    override fun getAnchor(): Int = 4

    override fun getFitPosition(): Int = 32

    override fun getXOffset(): Int = 0

    /**
     * The height is rounded half up and then converted, so top 100 and bottom 160.6 give 61.1,
     * which becomes 61 px passed to px2dp; the height is 0 before rectF is set.
     */
    override fun getYOffset(): Int = -DisplayUtils.px2dp((((rectF?.bottom ?: 0f) - (rectF?.top ?: 0f)) + 0.5f).toInt())
}
