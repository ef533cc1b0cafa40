/*
 * Keeps horizontal swipes inside the list when it sits in a scrolling parent. On touch down it
 * stops the parent from intercepting. On a mostly horizontal move it hands the gesture back only
 * once the list can't scroll further that way.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs

class HorizontalRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private var startX: Float = 0f
    private var startY: Float = 0f

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev!!.x
                startY = ev.y
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_HOVER_MOVE -> {
                val endX = ev!!.x
                val endY = ev.y
                val distanceX = endX - startX
                val distanceY = endY - startY
                // Example: down at x=100, move to x=60 with y changed by 10 gives distanceX -40, a
                // left swipe, kept while canScrollHorizontally(1) holds; vertical-dominant moves
                // leave the touch-down flag unchanged.
                if (abs(distanceX) > abs(distanceY)) {
                    if (distanceX < 0) {
                        if (canScrollHorizontally(1)) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    } else if (distanceX > 0) {
                        if (canScrollHorizontally(-1)) {
                            parent.requestDisallowInterceptTouchEvent(true)
                        } else {
                            parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
