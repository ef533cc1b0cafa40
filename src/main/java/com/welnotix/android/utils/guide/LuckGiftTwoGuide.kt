/*
 * Overlay component for step two: it inflates its layout, closes the step-two guide on an image
 * tap, and positions itself from the target bounds in rectF.
 */
package com.welnotix.android.utils.guide

import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.binioter.guideview.Component
import com.welnotix.android.framework.R
import com.welnotix.android.utils.DisplayUtils

class LuckGiftTwoGuide : Component {
    var view: View? = null

    var rectF: RectF? = null

    override fun getView(inflater: LayoutInflater?): View {
        val viewTemp = inflater?.inflate(R.layout.guide_luckgift_two_step, null)
        this.view = viewTemp

        // Needs a non-null inflater, because view must be set before getView returns it.
        viewTemp!!.findViewById<ImageView>(R.id.ivGuide2)?.setOnClickListener {
            LuckGiftGuideManager.mGuideTwoStep?.dismiss(false)
        }

        return view!!
    }

    override fun getAnchor(): Int = 4

    override fun getFitPosition(): Int = 32

    override fun getXOffset(): Int = 0

    /**
     * Uses the same rounded height as step three plus 4 more, so a 61 px height gives -(px2dp(61)
     * + 4).
     */
    override fun getYOffset(): Int = -(DisplayUtils.px2dp((((rectF?.bottom ?: 0f) - (rectF?.top ?: 0f)) + 0.5f).toInt()) + 4)
}
