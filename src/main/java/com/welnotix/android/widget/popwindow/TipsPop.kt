/*
 * Wraps layout_tips_pop in a transparent, outside-dismissable popup. After it is shown, showAnim
 * can shake it sideways to draw attention.
 */
package com.welnotix.android.widget.popwindow

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import com.welnotix.android.R
import com.welnotix.android.widget.common.BasePopupWindow

class TipsPop(context: Context?) : BasePopupWindow(context) {
    init {
        contentView = View.inflate(context, R.layout.layout_tips_pop, null)
        // The context must be non-null despite the nullable type, or the !! throws a
        // NullPointerException.
        setBackgroundDrawable(context!!.resources.getDrawable(R.drawable.transparent))
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
    }

    fun showAnim() {
        // The 17 keyframes make two full swings to +20 and -20 pixels and end at 0. With 16 linear
        // steps over 300 ms, each step takes about 18.75 ms.
        val objectAnimator = ObjectAnimator.ofFloat(contentView,
            "translationX", 0f, 10f, 20f, 10f, 0f, -10f, -20f, -10f, 0f, 10f,
            20f, 10f, 0f, -10f, -20f, -10f, 0f)
        objectAnimator.duration = 300
        objectAnimator.interpolator = LinearInterpolator()
        objectAnimator.start()

    }
}
