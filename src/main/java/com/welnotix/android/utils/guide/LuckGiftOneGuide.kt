/*
 * Overlay component for step one: it inflates its layout, closes the manager's step-one guide when
 * its image is tapped, and positions itself from the target bounds that the manager stores in
 * rectF.
 */
package com.welnotix.android.utils.guide

import android.graphics.RectF
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.binioter.guideview.Component
import com.welnotix.android.framework.R
import com.welnotix.android.utils.DisplayUtils

class LuckGiftOneGuide : Component {
    var view: View? = null

    var rectF: RectF? = null

    override fun getView(inflater: LayoutInflater?): View {
        val viewTemp = inflater?.inflate(R.layout.guide_luckgift_one_step, null)
        this.view = viewTemp

        viewTemp?.findViewById<ImageView>(R.id.ivGuide1)?.setOnClickListener {
            LuckGiftGuideManager.mGuideOneStep?.dismiss(false)
        }

        // Throws if no inflater was passed, because view then stays null.
        return view!!
    }

    override fun getAnchor(): Int = 3

    override fun getFitPosition(): Int = 16

    /**
     * Shifts left by the target's right edge after px2dp conversion, and uses 0 before rectF is
     * set.
     */
    override fun getXOffset(): Int = -DisplayUtils.px2dp(rectF?.right?.toInt() ?: 0)

    override fun getYOffset(): Int = 0
}
