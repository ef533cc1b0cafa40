/*
 * Supplies the overlay view for the second gift-guide step, placed with anchor 2 and offsets of 4
 * and 34. Tapping tvBag dismisses the manager's step-two guide with isAutoDismiss false, and that
 * result reaches the caller's listener through showGuildTwoStep.
 */
package com.welnotix.android.utils.guide

import android.view.LayoutInflater
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.binioter.guideview.Component
import com.welnotix.android.framework.R

class TwoGiftGuideComponent : Component {

    /**
     * Null until getView runs; the animation methods are no-ops before then.
     */
    var view: View? = null
    override fun getAnchor(): Int {
        return 2
    }

    override fun getFitPosition(): Int {
        return 48 // TOP BOTTOM CENTER
    }

    override fun getXOffset(): Int {
        return 4
    }

    override fun getYOffset(): Int {
        return 34
    }

    override fun getView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.guide_gift_two_step, null)
        this.view = view
        // The click reaches SendGiftGuideManager.mGuideTwoStep, so it closes the guide only while
        // that field holds the guide showing this view.
        view?.findViewById<TextView>(R.id.tvBag)
                ?.setOnClickListener {
                    SendGiftGuideManager.mGuideTwoStep?.dismiss(false)
                }
        return this.view!!
    }

    fun startAnimation(tranAnim: TranslateAnimation) {
        view?.findViewById<ImageView>(R.id.ivGuide)?.startAnimation(tranAnim)
    }

    fun stopAnimation() {
        view?.findViewById<ImageView>(R.id.ivGuide)?.clearAnimation()
    }
}
