/*
 * Supplies the overlay view for the third gift-guide step. getView inflates guide_gift_three_step
 * and keeps a reference to it, so the ivGuide3 image can later be animated or cleared. The view is
 * placed with anchor 2, vertically centred, with zero offsets.
 */
package com.welnotix.android.utils.guide

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.binioter.guideview.Component
import com.welnotix.android.framework.R

class ThreeGiftGuideComponent : Component {

    /**
     * Stays null until the library calls getView, so startAnimation and stopAnimation do nothing
     * before then.
     */
    var view: View? = null

    override fun getAnchor(): Int {
        return 2
    }
    override fun getFitPosition(): Int {
        return Gravity.CENTER_VERTICAL // TOP BOTTOM CENTER
    }
    override fun getXOffset(): Int {
        return 0
    }
    override fun getYOffset(): Int {
        return 0
    }
    override fun getView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.guide_gift_three_step, null)
        this.view = view
        // The layout is inflated with no parent.
        return view!!
    }
    fun startAnimation(tranAnim: TranslateAnimation) {
        view?.findViewById<ImageView>(R.id.ivGuide3)?.startAnimation(tranAnim)
    }
    fun stopAnimation() {
        view?.findViewById<ImageView>(R.id.ivGuide3)?.clearAnimation()
    }
}
