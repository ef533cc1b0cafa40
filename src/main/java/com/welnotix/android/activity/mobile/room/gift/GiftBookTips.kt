/*
 * Shows marquee tips for the gift handbook only when PropertiesUtils.getGiftHandBookSwitch() is
 * true, and stays GONE otherwise. start fills the layout and starts its timer, stop and window
 * detachment stop the timer, and hideTips removes one child and then calls addChild2Views again.
 */
package com.welnotix.android.activity.mobile.room.gift

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.widget.MarqueeLayout

/**
 *  玩法提示
 */
class GiftBookTips : MarqueeLayout {

    @JvmOverloads
    constructor(context: Context,attributeSet: AttributeSet?= null):super(context,attributeSet)

    fun start() {
        if (!PropertiesUtils.getGiftHandBookSwitch()) {
            visibility = View.GONE
        } else {
            addChild2Views()
            // The delay of 5000 is set before startTimer, and the view becomes VISIBLE only after
            // the timer has started.
            setDelayTime(5000)
            startTimer()
            visibility = View.VISIBLE
        }
    }

    fun stop() {
        stopTimer()
        // Clearing all children means a later start calls addChild2Views on an empty layout.
        removeAllViews()
        visibility = View.GONE
    }

    //从父View中删除指定子View
    fun hideTips(index: Int) {
        val childView:View? = getChildAt(index)
        if(childView!=null){
            removeView(childView)
        }
        // The timer is stopped here and is not started again in this method; only addChild2Views
        // runs.
        stopTimer()
        addChild2Views()
    }

    /**
     * 从parent中断开时，释放资源
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTimer()
    }
}
