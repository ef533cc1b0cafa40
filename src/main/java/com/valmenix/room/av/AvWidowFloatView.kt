/*
 * Sets up a draggable floating window. The init block pins it to the top-right corner at
 * wrap-content size with dp margins, and hands clicks from the base class's float listener to
 * onClick. getChildView inflates the content at a fixed 104×156 dp and stores that same size in
 * mViewWidth and mViewHeight.
 */
package com.valmenix.room.av

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.valmenix.room.R
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.inflate
import com.welnotix.android.widget.floatView.BaseFloatView

class AvWidowFloatView(context: Context) : BaseFloatView(context) {

    /**
     * The listener set in init reads this property on each click, so assigning a new lambda later
     * still takes effect.
     */
    var onClick: ((View) -> Unit) = {}

    init {
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.RIGHT or Gravity.TOP
        lp.rightMargin = 16.dp
        lp.leftMargin = 16.dp
        lp.bottomMargin = 52.dp
        lp.topMargin = 90.dp
        layoutParams = lp
        setOnFloatClickListener {
            onClick(it)
        }
    }

    override fun getIsCanDrag(): Boolean = true
    override fun getAdsorbType(): Int = 1002

    override fun getChildView(): View {
        val view =
            context.inflate(R.layout.layout_av_widow_float_view)
        view.layoutParams = FrameLayout.LayoutParams(104.dp, 156.dp)
        mViewWidth = 104.dp
        mViewHeight = 156.dp
        return view
    }
}
