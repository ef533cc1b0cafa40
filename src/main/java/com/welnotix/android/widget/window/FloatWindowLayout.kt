/*
 * Lets the user drag the child views of a RelativeLayout with a ViewDragHelper, keeps them inside
 * the layout's bounds, and on release slides each one to the left or right edge. On ACTION_DOWN,
 * onInterceptTouchEvent records which child is under the finger. Once enough vertical movement has
 * built up, it captures that child itself and takes over the gesture; in all other cases the
 * helper decides. DragCallback clamps the position and, on every step, rewrites the child's layout
 * params so it keeps that spot through later layouts. computeScroll drives the settle animation,
 * and slideListener hears about position, release side and drag state.
 */
package com.welnotix.android.widget.window

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.RelativeLayout

import androidx.customview.widget.ViewDragHelper

@Suppress("PrivatePropertyName")
class FloatWindowLayout : RelativeLayout {
    /**
     * Created in the constructor; all dragging, clamping and settling goes through it and the
     * DragCallback it was created with.
     */
    private var mViewDragHelper: ViewDragHelper
    /**
     * Layout size saved by onSizeChanged and used as the drag and settle bounds in DragCallback.
     */
    private var mWidth: Int = 0
    private var mHeight: Int = 0
    private var dragDy: Int = 0
    private var dragDx: Int = 0
    val TAG: String = "FloatWindowLayout"

    private var mLastMotionY: Float = 0.toFloat()
    private var mMoveDy: Float = 0.toFloat()
    private var mTouchSlop: Int = 0
    /**
     * Child under the finger at ACTION_DOWN, or null if the down landed on no child; cleared on
     * cancel or pointer up.
     */
    private var mTouchView: View? = null
    private var isDownTouchChild: Boolean = false

    var slideListener: OnSlideListener? = null

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
        mViewDragHelper = ViewDragHelper.create(this, DragCallback()) //创建ViewDragHelper同时传入一个CallBack
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.actionMasked
        val y = ev.y
        val x = ev.x
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mTouchView = isTouchChildView(x.toInt(), y.toInt())
                if (mTouchView != null) {
                    isDownTouchChild = true
                    // A down on a child stops ancestors from intercepting, so the drag is not
                    // taken by an enclosing scroller; a down elsewhere allows it again.
                    if (parent != null)
                        parent.requestDisallowInterceptTouchEvent(true)
                } else {
                    isDownTouchChild = false
                    if (parent != null)
                        parent.requestDisallowInterceptTouchEvent(false)
                }
                mMoveDy = 0f
                mLastMotionY = y
            }
            MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_MOVE -> {
                //当前手指在Y轴移动的距离
                val dy = mLastMotionY - y
                // Signed total of vertical movement since the down; moving the finger up adds. For
                // example, y going 100, 95, 91 adds 5 then 4, so the total is 9.
                mMoveDy += dy
                //按下时触摸到子view且累计移动距离达到阈值时，捕获该子view并拦截本次滑动
                if (mTouchView != null) {
                    // Only vertical travel is counted here; horizontal-only movement falls through
                    // to the helper's own intercept check below.
                    if (Math.abs(mMoveDy) >= 8f)
                    {
                        // captureChildView skips tryCaptureView. Returning true then routes the
                        // rest of the gesture to onTouchEvent, which passes it to the helper.
                        captureView(mTouchView!!, ev.getPointerId(0))
                        return true
                    }
                }
                // Updated only while not captured, so each MOVE adds just the step since the
                // previous one.
                mLastMotionY = y
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                mMoveDy = 0f
                mTouchView = null
                isDownTouchChild = false
                // Local tracking is reset, but the helper still sees the event so it can clear its
                // own state.
                return mViewDragHelper.shouldInterceptTouchEvent(ev)
            }
            else -> return mViewDragHelper.shouldInterceptTouchEvent(ev)
        }
        return mViewDragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        mViewDragHelper.processTouchEvent(event)
        // Every event goes to the helper. A true result while over a child keeps this layout
        // receiving the rest of the gesture.
        return if (isTouchChildView(event.x.toInt(), event.y.toInt()) != null)
            true
        else
            super.onTouchEvent(event)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }

    /**
     * Returns the lowest-index child whose bounds hold the point, edges included, or null if none
     * does.
     */
    private fun isTouchChildView(x: Int, y: Int): View? {
        val childCount = childCount
        for (curChildIndex in 0 until childCount) {
            val childView = getChildAt(curChildIndex)
            if (x >= childView.left && x <= childView.right &&
                y >= childView.top && y <= childView.bottom)
                return childView
        }
        return null
    }

    override fun computeScroll() {
        super.computeScroll()
        // Moves the settling view one step; invalidating schedules another computeScroll until the
        // settle ends.
        if (mViewDragHelper.continueSettling(true)) {
            invalidate()
        }
    }

    fun captureView(view: View, activePointerId: Int) {
        mViewDragHelper.captureChildView(view, activePointerId)
    }

    inner class DragCallback : ViewDragHelper.Callback() {
        /**
         * Any child may be captured, for any pointer.
         */
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            Log.i(TAG, "tryCaptureView:" + child.javaClass.simpleName + "    " + pointerId)
            return true
        }

        override fun onViewDragStateChanged(state: Int) {
            Log.i(TAG, "onViewDragStateChanged:" + state + "  " + stateString(state))
            super.onViewDragStateChanged(state)
            if (slideListener != null)
                slideListener!!.onSlideState(state)
        }

        /**
         * Rewriting the layout params makes the helper's offset part of the layout, so the next
         * layout pass does not snap the view back. addRule(verb, 0) clears each alignment first.
         * With mWidth 1080 and a 200-wide child: left 0 aligns to the left edge, left 880 aligns
         * to the right edge, and left 500 sets a left margin of 500. Top is always used as the top
         * margin.
         */
        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            Log.i(TAG, "onViewPositionChanged:" + changedView.javaClass.simpleName + "  left:" + left + "   top:" + top + "  dx:" + dx + "  dy:" + dy)
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            //获取当前滑动距离
            if (slideListener != null)
                slideListener!!.onSlideChanged(left, top, dx, dy)
            dragDy += dy
            dragDx += dx

            val lp = changedView.layoutParams as LayoutParams
            lp.addRule(ALIGN_PARENT_RIGHT, 0)
            lp.addRule(ALIGN_PARENT_LEFT, 0)
            lp.addRule(ALIGN_PARENT_BOTTOM, 0)
            lp.addRule(ALIGN_PARENT_TOP, 0)

            if (left <= 0) {
                lp.setMargins(0, top, 0, 0)
                lp.addRule(ALIGN_PARENT_LEFT)
            } else {
                if (left >= mWidth - changedView.width) {
                    lp.setMargins(0, top, 0, 0)
                    lp.addRule(ALIGN_PARENT_RIGHT)
                } else
                    lp.setMargins(left, top, 0, 0)

            }
            changedView.layoutParams = lp
        }

        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            Log.i(TAG, "onViewCaptured:" + capturedChild.javaClass.simpleName + "    " + activePointerId)
            super.onViewCaptured(capturedChild, activePointerId)
        }

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            //view 被释放的时候调用的方法，传入释放的view 和释放时候的x、y方向的速度
            Log.i(TAG, "onViewReleased:" + releasedChild.javaClass.simpleName + "    xvel:" + xvel + "  yvel:" + yvel)
            super.onViewReleased(releasedChild, xvel, yvel)
            // The cut-off is the child's left edge at the centred position. With mWidth 1080 and
            // width 200 it is 440: left 440 settles at 880 with onSlideRelease(false), and left
            // 439 settles at 0 with true. Top is kept.
            if (releasedChild.left >= mWidth / 2 - releasedChild.width / 2) {
                mViewDragHelper.settleCapturedViewAt(mWidth - releasedChild.width,
                    releasedChild.top)
                if (slideListener != null)
                    slideListener!!.onSlideRelease(false)
            } else {
                mViewDragHelper.settleCapturedViewAt(0, releasedChild.top)
                if (slideListener != null)
                    slideListener!!.onSlideRelease(true)
            }

            // Starts the computeScroll loop that runs the settle.
            this@FloatWindowLayout.invalidate()
        }

        /**
         * Keeps top between 0 and mHeight minus the child height; with mHeight 1920 and a 200-tall
         * child, 1800 becomes 1720 and -5 becomes 0.
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            var dt = top
            Log.i(TAG, "clampViewPositionVertical:" + child.javaClass.simpleName + "    top:" + top + "  dy:" + dy)
            dt = if (dt > 0) {
                if (top >= mHeight - child.height)
                    mHeight - child.height
                else
                    top
            } else 0
            return dt
        }

        /**
         * Same clamp on the x axis, between 0 and mWidth minus the child width.
         */
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            var dl = left
            Log.i(TAG,
                "clampViewPositionHorizontal:" + child.javaClass.simpleName + "    left:" + left + "  dx:" + dx)
            dl = if (dl > 0) {
                if (left >= mWidth - child.width)
                    mWidth - child.width
                else
                    left
            } else 0
            return dl
        }

        /**
         * Turns the ViewDragHelper drag-state values into names for logging only.
         */
        fun stateString(state: Int): String = when (state) {
            0 -> "STATE_IDLE"
            1 -> "STATE_DRAGGING"
            2 -> "STATE_SETTLING"
            else -> "NONE"
        }
    }

    /**
     * onSlideRelease gets true when the view settles at the left edge and false for the right
     * edge.
     */
    interface OnSlideListener {
        fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int)
        fun onSlideRelease(toLeft: Boolean)
        fun onSlideState(state: Int)
    }
}
