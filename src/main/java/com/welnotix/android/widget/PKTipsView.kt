/*
 * Holds tip rows inside a MarqueeLayout: addTips appends a row and returns its child index, start
 * hands the children to the marquee with a 2000 ms delay and shows the view, and stop clears every
 * row and hides it.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.welnotix.android.R

/**
 * PK竞技提示文字
 */
class PKTipsView : MarqueeLayout {

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs)

    fun addTips(tips: String): Int {
        val tipsView = LayoutInflater.from(context).inflate(R.layout.layout_pk_tips_view, this, false)
        with(tipsView) {
            findViewById<TextView>(R.id.tvPKTips).text = tips
        }
        addView(tipsView)
        return indexOfChild(tipsView)
    }

    fun start() {
        addChild2Views()
        setDelayTime(2000L)
        startTimer()
        visibility = View.VISIBLE
    }

    fun stop() {
        stopTimer()
        removeAllViews()
        visibility = View.GONE
    }

    /**
     * Removing a child shifts later indices down by one, so indices addTips returned for later
     * rows no longer match.
     */
    fun hideTips(index: Int) {
        val tipsHide = getChildAt(index)
        tipsHide?.let {
            removeView(it)
        }
        stopTimer()
        addChild2Views()
    }

    /**
     * Stops the timer when the view leaves the window, even if stop was never called.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTimer()
    }

}
