/*
 * Supplies one step of a guideview overlay. It inflates the fourth gift guide layout and places it
 * against the highlighted target using fixed anchor, fit and offset values. It keeps the inflated
 * view so a caller can start or stop a translate animation on its guide image.
 */
package com.welnotix.android.utils.guide

import android.view.LayoutInflater
import android.view.View
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import com.binioter.guideview.Component
import com.welnotix.android.framework.R

class FourGiftGuideComponent : Component{
    /**
     * Set by getView and null before then, which makes startAnimation and stopAnimation do
     * nothing.
     */
    var view : View? = null

    override fun getAnchor(): Int {
        return 2
    }

    override fun getFitPosition(): Int {
        return 48
    }

    override fun getXOffset(): Int {
        return 4
    }

    override fun getYOffset(): Int {
        return 0
    }

    override fun getView(inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.guide_gift_four_step , null)
        this.view = view

        return view!!
    }

    fun startAnimation(tranAnim : TranslateAnimation){
        view?.findViewById<ImageView>(R.id.ivGuide4)?.startAnimation(tranAnim)
    }

    fun stopAnimation(){
        view?.findViewById<ImageView>(R.id.ivGuide4)?.clearAnimation()
    }

}
