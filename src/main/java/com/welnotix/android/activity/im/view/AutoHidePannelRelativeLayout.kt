/*
 * Relative layout that, on each touch-up event, calls a() on an optional PanelSwitchHelper and
 * then dispatches normally; an exception during dispatch is printed and the event is reported as
 * not consumed.
 */
package com.welnotix.android.activity.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.RelativeLayout

import com.effective.android.panel.PanelSwitchHelper

class AutoHidePannelRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * While this is null, touch handling is plain RelativeLayout dispatch.
     */
    var mHelper: PanelSwitchHelper? = null

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        try {
            if (ev?.action == MotionEvent.ACTION_UP) {
                mHelper?.a()
            }
            return super.dispatchTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
