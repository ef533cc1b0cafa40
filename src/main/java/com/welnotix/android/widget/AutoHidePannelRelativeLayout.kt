/*
 * A RelativeLayout that lets a PanelSwitchHelper hook the system back key whenever a touch on it
 * ends.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

import com.effective.android.panel.PanelSwitchHelper

/**
 * description : 可处理自动隐藏键盘面板的RelativeLayout
 */
class AutoHidePannelRelativeLayout : RelativeLayout {

    var mHelper: PanelSwitchHelper? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            // The hook runs on ACTION_UP before normal dispatch; any exception from it or from
            // children is printed, and returning false reports the touch as not consumed.
            when (ev?.action) {
                MotionEvent.ACTION_UP -> {
                    mHelper?.hookSystemBackByPanelSwitcher()
                }
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
