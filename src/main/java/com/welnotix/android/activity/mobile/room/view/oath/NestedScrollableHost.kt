/*
 * Lets a scrollable child inside a ViewPager2 take drags that run along the pager's own axis, so
 * the pager does not take over the gesture. On each intercepted touch, it finds the nearest
 * ViewPager2 ancestor and records where the finger went down. On later moves it compares the drag
 * with the touch slop, halving the distance along the pager's axis, and decides whether ancestors
 * may intercept. The start point is kept between calls, so a DOWN must come before MOVE events.
 */
package com.welnotix.android.activity.mobile.room.view.oath

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout

import androidx.viewpager2.widget.ViewPager2

class NestedScrollableHost : FrameLayout {

    private var touchSlop = 0
    private var initialX = 0f
    private var initialY = 0f

    /**
     * Walks up the view tree on every access, and gives null when no ancestor is a ViewPager2.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    constructor(context: Context) : super(context) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    private fun canChildScroll(orientation: Int, delta: Float): Boolean {
        // The direction is the negated sign, so a delta of 1f checks direction -1.
        val direction = -Math.signum(delta).toInt()
        return when (orientation) {
            0 -> this@NestedScrollableHost.child?.canScrollHorizontally(direction) ?: false
            1 -> this@NestedScrollableHost.child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        handleInterceptTouchEvent(e)
        return super.onInterceptTouchEvent(e)
    }

    private fun handleInterceptTouchEvent(ev: MotionEvent) {
        val orientation = parentViewPager?.orientation ?: return
        // When the child cannot scroll either way along the pager's axis, the pager handles
        // touches as usual.
        if (!canChildScroll(orientation, -1f) && !canChildScroll(orientation, 1f)) return
        if (ev.action == MotionEvent.ACTION_DOWN) {
            initialX = ev.x
            initialY = ev.y
            parent.requestDisallowInterceptTouchEvent(true)
        } else if (ev.action == MotionEvent.ACTION_MOVE) {
            val dx = ev.x - initialX
            val dy = ev.y - initialY
            val isVpHorizontal = orientation == 0
            // Halving the drag along the pager's axis makes the child win near-ties. On a
            // horizontal pager, dx 40 and dy 25 give 20 against 25, so the drag counts as
            // vertical.
            val scaledDx = Math.abs(dx) * if (isVpHorizontal) .5f else 1f
            val scaledDy = Math.abs(dy) * if (isVpHorizontal) 1f else .5f
            
            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // A drag mostly across the pager's axis is released to the ancestors.
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    parent.requestDisallowInterceptTouchEvent(false)
                } else {
                    // Along the pager's axis, the child keeps the gesture only while it can still
                    // scroll that way.
                    if (canChildScroll(orientation, if (isVpHorizontal) dx else dy)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    } else parent.requestDisallowInterceptTouchEvent(false)
                }
            }
        }
    }
}
