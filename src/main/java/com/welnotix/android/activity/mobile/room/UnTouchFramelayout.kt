/*
 * A FrameLayout that intercepts every touch and consumes it, so none of its child views ever
 * receive touch input.
 */
package com.welnotix.android.activity.mobile.room

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class UnTouchFramelayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null, defStyleAttr: Int =0 ) : FrameLayout(context, attrs, defStyleAttr) {
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return true
    }
}
