/*
 * Hosts exactly one content child and lets the user drag it away, mainly downward or rightward,
 * using ViewDragHelper, while leaving touches to any scrollable view under the finger that can
 * still scroll that way. dispatchTouchEvent records the multi-touch focus point.
 * onInterceptTouchEvent adds up movement, picks a drag direction from the latest step and, once
 * past the touch slop, captures the content if the scrollable view under the finger cannot scroll
 * further in that direction. DragCallback then clamps positions, copies each step into the
 * content's margins, reports to slideListener, and on release settles the content either
 * off-screen or back to the origin, with computeScroll driving the animation.
 * mCurrentDragOritation and mCanDragOritionList are read at every stage, so the direction set by
 * the latest move decides clamping, margins and release.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.RelativeLayout
import android.widget.ScrollView

import androidx.core.view.NestedScrollingChild
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.ScrollingView
import androidx.core.view.ViewCompat
import androidx.customview.widget.ViewDragHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager2.widget.ViewPager2

import com.welnotix.android.sdk.lib.util.LogUtils

/**
 * 用于控件拖动，mMoveSlopPrecent 越趋近 0 越容易关闭
 */
class BottomDragLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), NestedScrollingParent2 {
    val TAG = "DragRelativeLayout"
    /**
     * Created in init with DragCallback; every capture, settle and touch feed in this class goes
     * through this one helper.
     */
    private var mViewDragHelper: ViewDragHelper
    var slideListener: OnSlideListener? = null
    /**
     * Always child 0, assigned in onFinishInflate or addView; any touch handling before one of
     * those runs would hit an uninitialized lateinit.
     */
    private lateinit var mContentView: View
    /**
     * Running totals of the drag offsets reported by onViewPositionChanged, turned into margins
     * there and zeroed by resetView.
     */
    private var dragDy: Int = 0
    private var dragDx: Int = 0
    /**
     * Last ViewDragHelper state seen in onViewDragStateChanged; onViewPositionChanged only writes
     * margins while this is not STATE_IDLE.
     */
    private var mDragStatus: Int = 0
    /**
     * Fraction of the layout's height or width the content's top or left must pass on release to
     * settle off-screen; with height 2000 and 0.3 the cut-off is 600 px.
     */
    var mMoveSlopPrecent: Float = 0.3f
    /**
     * Margins of the content as first laid out, copied by getContentViewAttr so that resetView can
     * put them back.
     */
    private var originMarginTop: Int = 0
    private var originMarginBottom: Int = 0
    private var originMarginLeft: Int = 0
    private var originMarginRight: Int = 0
    /**
     * Kept up to date by onSizeChanged; used as both the release threshold base and the off-screen
     * settle target.
     */
    private var layoutHeight: Int = 0
    private var layoutWidth: Int = 0
    private var mTouchSlop: Int = 0
    /**
     * Direction of the most recent move step, one of the DRAG_* values; starts as DRAG_BOTTOM.
     */
    private var mCurrentDragOritation: Int = 0
    /**
     * Directions in which a drag may start; a move in any other direction is never captured and
     * clamps to 0.
     */
    private var mCanDragOritionList: MutableList<Int> = mutableListOf()

    companion object {
        val DRAG_TOP = 0
        val DRAG_BOTTOM = 1
        val DRAG_LEFT = 2
        val DRAG_RIGHT = 3
    }

    /**
     * Makes the given direction the only allowed one; if the list already holds just that
     * direction the call returns without changing anything.
     */
    fun setDragOritation(oritation: Int) {
        if (mCanDragOritionList.contains(oritation)) {
            if (mCanDragOritionList.size == 1) return
        }
        clearDragOritation()
        addDragOritation(oritation)
    }

    /**
     * Adds a direction without duplicates, so several directions can be enabled at once.
     */
    fun addDragOritation(oritation: Int) {
        if (!mCanDragOritionList.contains(oritation)) {
            mCanDragOritionList.add(oritation)
        }
    }

    fun clearDragOritation() {
        mCanDragOritionList.clear()
    }

    init {
        // Touch slop in pixels; onInterceptTouchEvent compares accumulated movement with it before
        // it considers capturing.
        mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
        mCurrentDragOritation = DRAG_BOTTOM
        // By default only dragging down is allowed.
        mCanDragOritionList.add(mCurrentDragOritation)

        mViewDragHelper = ViewDragHelper.create(this, DragCallback())
    }

    /**
     * Takes child 0 as the content and saves its margins. The cast is to
     * RelativeLayout.LayoutParams, which holds for children of this RelativeLayout subclass.
     */
    private fun getContentViewAttr() {
        mContentView = getChildAt(0)
        val layoutParams = mContentView.layoutParams as LayoutParams
        //保存最初的margin值，在恢复的时候需要用
        originMarginTop = layoutParams.topMargin
        originMarginBottom = layoutParams.bottomMargin
        originMarginLeft = layoutParams.leftMargin
        originMarginRight = layoutParams.rightMargin
    }

    /**
     * Inflation from XML must produce exactly one child, otherwise this throws before the content
     * is recorded.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        if (childCount != 1) {
            throw IllegalStateException("只能有一个子view")
        }
        getContentViewAttr()
    }

    /**
     * Only this one-argument overload is overridden here; it rejects a second child and records
     * the new content view.
     */
    override fun addView(child: View?) {
        if (childCount > 0) {
            throw IllegalStateException("只能有一个子view")
        }
        super.addView(child)
        getContentViewAttr()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutWidth = w
        layoutHeight = h
    }

    /**
     * Stores the event and the average position of all pointers still down, so that onNestedScroll
     * can build a synthetic down event at that point. On ACTION_POINTER_UP the lifting pointer is
     * left out; with two pointers down, that leaves one point divided by 1. Any Throwable from
     * normal dispatch is logged and the event is reported as not handled.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        currentEv = ev
        val skipIndex = if (ev.actionMasked == MotionEvent.ACTION_POINTER_UP) ev.actionIndex else -1
        val count = ev.pointerCount

        var sumX = 0F
        var sumY = 0F

        for (i in 0 until count) {
            if (skipIndex == i) continue
            sumX += ev.getX(i)
            sumY += ev.getY(i)
        }

        // ACTION_POINTER_UP always carries at least two pointers, so the divisor here is never
        // zero.
        val div = if (skipIndex == -1) count else count - 1
        val focusX = sumX / div
        val focusY = sumY / div

        mTouchX = focusX
        mTouchY = focusY

        return try {
            super.dispatchTouchEvent(ev)
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Pointer id passed to captureChildView; on ACTION_DOWN it is the first pointer, and on a move
     * the action index is 0, so it is again the first pointer.
     */
    private var actionDownPointId: Int = 0

    /**
     * Movement added up since the last down, cancel or pointer-up, compared against mTouchSlop.
     */
    private var mMoveDx = 0f
    private var mMoveDy = 0f
    var mLastMotionX = 0f
    var mLastMotionY = 0f
    /**
     * Decides whether to take the gesture away from the children. On each move the step direction
     * is taken from the larger of the two deltas, and the sign is inverted: deltaY = last -
     * current, so a finger moving down gives deltaY < 0 and DRAG_BOTTOM. After the slop, if that
     * direction is allowed, the scrollable view under the finger is found; if it cannot scroll
     * further toward the finger's direction, the content is captured and true is returned.
     * Otherwise the event is passed to ViewDragHelper.shouldInterceptTouchEvent, which also needs
     * the down events to track the gesture.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.actionMasked
        val activeIndex = ev.getActionIndex()
        val y = ev.y
        val x = ev.x
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                mMoveDx = 0f
                mMoveDy = 0f
                mLastMotionX = x
                mLastMotionY = y
                // Resets the counters and anchors for a new gesture.
                actionDownPointId = ev.getPointerId(0)
            }
            MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_MOVE -> {
                actionDownPointId = ev.getPointerId(activeIndex)
                // Positive deltaY means the finger moved up since the previous event; example:
                // last 500, now 480 gives deltaY 20, so the direction is DRAG_TOP.
                val deltaY = mLastMotionY - y
                val deltaX = mLastMotionX - x
                this.mMoveDy += deltaY
                this.mMoveDx += deltaX
                Log.i(TAG, "distance:${actionToString(ev.action)}    dy:$deltaY   dx:$deltaX  x:$x   y:$y")

                if (Math.abs(deltaX) > Math.abs(deltaY)) {//横向滑动冲突优先
                    if (deltaX < 0) {//优先向右
                        Log.i(TAG, "横向滑动   向右滑动")
                        mCurrentDragOritation = DRAG_RIGHT
                    } else {
                        mCurrentDragOritation = DRAG_LEFT
                        Log.i(TAG, "横向滑动   向左滑动")
                    }
                } else {
                    if (deltaY < 0) {
                        mCurrentDragOritation = DRAG_BOTTOM
                        Log.i(TAG, "竖向滑动   向下滑动")
                    } else {
                        mCurrentDragOritation = DRAG_TOP
                        Log.i(TAG, "竖向滑动   向上滑动")
                    }
                }

                Log.i(TAG, "Math.abs(mMoveDx) >= mTouchSlop || Math.abs(mMoveDy) >= mTouchSlop:${Math.abs(mMoveDx) >= mTouchSlop || Math.abs(mMoveDy) >= mTouchSlop}")

                if (Math.abs(mMoveDx) >= mTouchSlop || Math.abs(mMoveDy) >= mTouchSlop) {
                    Log.i(TAG, "mCanDragOritionList.contains(mCurrentDragOritation):${mCanDragOritionList.contains(mCurrentDragOritation)}")
                    if (mCanDragOritionList.contains(mCurrentDragOritation)) {
                        // Converts the touch point from this layout's coordinates into the
                        // content's coordinates by subtracting the content's left and top.
                        val pointF = PointF(ev.x, ev.y)
                        pointF.offset(-mContentView.left.toFloat(), -mContentView.top.toFloat())
                        // Returns a non-null value here, because findScrollableViewByPoint returns
                        // the content itself when no child is hit.
                        val findScrollableViewByPoint = findScrollableViewByPoint(mContentView, pointF)
                        when {
                            findScrollableViewByPoint != null -> {
                                val view = findScrollableViewByPoint
                                return when {
                                    mCurrentDragOritation == DRAG_RIGHT -> {//向右
                                        // canScrollHorizontally(-1) asks whether the view can
                                        // still show content to its left; when it cannot, a
                                        // rightward finger drag belongs to this layout.
                                        if (!view.canScrollHorizontally(-1)) {
                                            captureView()
                                            Log.i(TAG, "onInterceptTouchEvent:${actionToString(ev.action)}  触摸的view部分无法继续向右滑动时拦截")
                                            return true
                                        } else {
                                            Log.i(TAG, "onInterceptTouchEvent:${actionToString(ev.action)}   还能向右滑动不拦截")
                                            return false
                                        }
                                    }
                                    mCurrentDragOritation == DRAG_LEFT -> {//向左
                                        if (!view.canScrollHorizontally(1)) {
                                            captureView()
                                            Log.i(TAG, "onInterceptTouchEvent:${actionToString(ev.action)}  触摸的view部分无法继续向左滑动时拦截")
                                            return true
                                        } else {
                                            Log.i(TAG, "onInterceptTouchEvent:${actionToString(ev.action)}   还能向左滑动不拦截")
                                            return false
                                        }
                                    }
                                    mCurrentDragOritation == DRAG_BOTTOM -> {//向下
                                        // Dragging down is only taken over when the view under the
                                        // finger is already at its top (it cannot scroll toward
                                        // -1).
                                        if (!view.canScrollVertically(-1)) {
                                            captureView()
                                            Log.i(TAG, "onInterceptTouchEvent:${actionToString(ev.action)}  触摸的view部分无法继续向下滑动时拦截")
                                            return true
                                        } else {
                                            Log.i(TAG, "onInterceptTouchEvent:${actionToString(ev.action)}   还能向下滑动不拦截")
                                            return false
                                        }
                                    }
                                    mCurrentDragOritation == DRAG_TOP -> {//向上
                                        if (!view.canScrollVertically(1)) {
                                            captureView()
                                            Log.i(TAG, "onInterceptTouchEvent:${actionToString(ev.action)}  触摸的view部分无法继续向上滑动时拦截")
                                            return true
                                        } else {
                                            Log.i(TAG, "onInterceptTouchEvent:${actionToString(ev.action)}   还能向上滑动不拦截")
                                            return false
                                        }
                                    }
                                    else -> false
                                }
                            }
                        }
                    }
                }
                // Anchors are only updated on moves that did not return early, so the next delta
                // is measured from this event.
                mLastMotionY = y
                mLastMotionX = x
            }
            // Clears the accumulated movement so that a lifted or cancelled pointer cannot add up
            // to the slop; the last-motion anchors are kept.
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_POINTER_UP -> {
                mMoveDx = 0f
                mMoveDy = 0f
            }
        }
        return try {
            val intercept = mViewDragHelper.shouldInterceptTouchEvent(ev)
            Log.i(TAG, "onInterceptTouchEvent:${actionToString(ev.action)}    $intercept")
            intercept
        } catch (e: Exception) {
            Log.i(TAG, "error onInterceptTouchEvent:${actionToString(ev.action)}    ${Log.getStackTraceString(e)}")
            false
        }
    }


    /**
     * 判断View是否为可滑动的View
     *
     * @param child
     * @return
     */
    fun isScrollableView(child: View?): Boolean {
        // True for the listed scrolling types, including any ScrollingView or NestedScrollingChild
        // such as RecyclerView; it is only a type test and does not check whether the view can
        // actually scroll.
        return child is AbsListView ||
                child is ScrollView ||
                child is ScrollingView ||
                child is HorizontalScrollView ||
                child is WebView ||
                child is NestedScrollingChild
    }

    /**
     * 判断是否可以作为内容View
     */
    fun isContentView(child: View?): Boolean {
        // ViewPager also counts as content, but findScrollableViewByPoint still searches inside
        // it.
        return isScrollableView(child) || child is ViewPager
    }

    /**
     * 查找触摸点所在的可滑动View，point 为相对 content 的坐标
     */
    fun findScrollableViewByPoint(content: View?, event: PointF?): View? {
        // Walks children from the last index down to the first, so the child drawn on top is hit
        // first. The first visible child under the point is chosen and, when needed, searched
        // recursively. If nothing is hit, the container itself is returned. The passed PointF is
        // changed in place into the chosen child's coordinates, so the caller's point no longer
        // holds content coordinates afterwards.
        Log.i(TAG, "findScrollableViewByPoint:content:${content?.javaClass?.simpleName}")
        if (content is ViewGroup && event != null) {
            val viewGroup = content
            for (i in viewGroup.childCount - 1 downTo 0) {
                var child = viewGroup.getChildAt(i)!!
                val tmp = PointF()
                if (isTransformedTouchPointInView(content, child, event.x, event.y, tmp)) {
                    //把触摸点转换到child的坐标系
                    event.offset(tmp.x, tmp.y)

                    var needFindInner = false
                    //特殊处理一下，如果是viewPager2要看下方向可否去继续tryfind,如果是ViewPager2下的childView的话看下所在的viewPager2的方向
                    if (child is ViewPager2) {
                        // A ViewPager2 is searched further only when the drag runs across its
                        // paging axis; for example, a horizontal pager during a vertical drag
                        // yields its inner page view, while a drag along its own axis returns the
                        // pager itself.
                        needFindInner = checkViewPager2NeedInnerFind(child)
                    } else if (child is RecyclerView && child.parent is ViewPager2) {
                        needFindInner = checkViewPager2NeedInnerFind(child.parent as ViewPager2)
                    } else {
                        //ViewPager或者非内容View则继续往内部查找
                        needFindInner = child is ViewPager || !isContentView(child)
                    }
                    if (needFindInner) {
                        // If the recursive search finds nothing below the child, it returns the
                        // child itself, so the result falls back to the child.
                        child = findScrollableViewByPoint(child, event) ?: child
                    }
                    Log.i(TAG, "findScrollableViewByPoint:child:${child.javaClass.simpleName}")
                    return child
                }
            }
        }
        return content
    }

    /**
     * True when the drag direction is perpendicular to the pager's orientation, meaning the pager
     * itself cannot consume this drag.
     */
    private fun checkViewPager2NeedInnerFind(viewPager2: ViewPager2): Boolean {
        val orientation = viewPager2.orientation
        if (orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            return mCurrentDragOritation == DRAG_TOP || mCurrentDragOritation == DRAG_BOTTOM
        } else {
            return mCurrentDragOritation == DRAG_LEFT || mCurrentDragOritation == DRAG_RIGHT
        }
    }

    /**
     * 判断点（event）是否要要落在child区域内
     */
    fun isTransformedTouchPointInView(group: View, child: View, x: Float, y: Float, outLocalPoint: PointF?): Boolean {
        if (child.visibility != View.VISIBLE) {
            return false
        }
        val localXY = floatArrayOf(x, y)
        localXY[0] += (group.scrollX - child.left).toFloat()
        localXY[1] += (group.scrollY - child.top).toFloat()
        val isInSide = localXY[0] >= 0 && localXY[1] >= 0 && localXY[0] < child.width && localXY[1] < child.height
        if (isInSide && outLocalPoint != null) {
            //返回转换到child坐标系所需的偏移量
            outLocalPoint.set(localXY[0] - x, localXY[1] - y)
        }
        return isInSide
    }

    /**
     * Always returns true so that this layout keeps receiving the rest of a gesture it has taken.
     * Events reach ViewDragHelper only while the current direction is allowed, and
     * IllegalArgumentException from the helper is logged instead of propagating.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        Log.i(TAG, "onTouchEvent:${actionToString(event.action)}")
        try {
            if (mCanDragOritionList.contains(mCurrentDragOritation)) {
                mViewDragHelper.processTouchEvent(event)
            }
        } catch (e: IllegalArgumentException) {
            Log.i(TAG, "error onTouchEvent:${Log.getStackTraceString(e)}")
        }
        return true
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        Log.i(TAG, "onNestedScrollAccepted:${child.javaClass.simpleName}    axes:$axes  type:$type")
    }

    /**
     * Takes part in nested scrolling only when the child offers exactly the vertical axis; a
     * request with both axes is refused.
     */
    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        Log.i(TAG, "onStartNestedScroll:${child.javaClass.simpleName}    axes:$axes  type:$type")
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
        Log.i(TAG, "onNestedPreScroll:${target.javaClass.simpleName}    dx:$dx  dy:$dy   consumed${consumed[0]}  ${consumed[1]}  type$type")
    }

    private var currentEv: MotionEvent? = null
    private var mTouchX = 0f
    private var mTouchY = 0f
    /**
     * Reacts when a nested child could not consume part of a scroll toward its top or left. During
     * a touch scroll, the content is captured and a synthetic ACTION_DOWN at the last focus point
     * is sent through dispatchTouchEvent so ViewDragHelper starts tracking. For non-touch scrolls
     * such as flings, the target receives an ACTION_CANCEL instead.
     */
    override fun onNestedScroll(target: View, dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int, type: Int) {
        Log.i(TAG, "onNestedScroll:${target.javaClass.simpleName}    dxConsumed:$dxConsumed  dyConsumed:$dyConsumed   dxUnconsumed$dxUnconsumed dyUnconsumed$dyUnconsumed  type$type  ")
        if (dyUnconsumed < 0 || dxUnconsumed < 0) {
            if (type == ViewCompat.TYPE_TOUCH) {
                if (currentEv != null && mCanDragOritionList.contains(mCurrentDragOritation)) {
                    captureView()
                    val time = currentEv!!.eventTime
                    // Both time arguments use the stored event's time, so the synthetic down fits
                    // into the current gesture's timeline.
                    val obtain = MotionEvent.obtain(time, currentEv!!.eventTime, MotionEvent.ACTION_DOWN, mTouchX, mTouchY, 0)
                    dispatchTouchEvent(obtain)
                }
            } else {
                target.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0f, 0f, 0))
            }
        }
    }

    override fun onStopNestedScroll(child: View, type: Int) {
        Log.i(TAG, "onStopNestedScroll:${child.javaClass.simpleName}  type$type ")
    }

    /**
     * Called each frame while a settle runs; continueSettling(true) moves the view one step and
     * defers the idle state change, and invalidate asks for the next frame until the helper
     * reports it has finished.
     */
    override fun computeScroll() {
        super.computeScroll()
        if (mViewDragHelper.continueSettling(true)) {
            invalidate()
        }
    }

    /**
     * captureChildView skips tryCaptureView and puts the helper straight into dragging with the
     * stored pointer id, which is why callers do this before returning true from intercept.
     */
    fun captureView() {
        Log.i(TAG, "------------captureView-----------------")
        mViewDragHelper.captureChildView(mContentView, actionDownPointId)
    }

    /**
     * Posted on the content view so it runs after the current pass. It sets the status to idle
     * directly (no listener call), zeroes the drag totals and restores the margins saved by
     * getContentViewAttr.
     */
    fun resetView() {
        mContentView.post {
            mDragStatus = ViewDragHelper.STATE_IDLE
            dragDy = 0
            dragDx = 0
            val layoutParams = mContentView.layoutParams as LayoutParams
            layoutParams.setMargins(originMarginLeft, originMarginTop, originMarginRight, originMarginBottom)
            mContentView.layoutParams = layoutParams
        }
    }

    /**
     * Starts a ViewDragHelper slide of the given view's left/top to (x, y); invalidate triggers
     * computeScroll, which keeps the animation going. A null view does nothing.
     */
    fun smoothScrollTo(view: View?, x: Int, y: Int) {
        view?.let {
            mViewDragHelper.smoothSlideViewTo(it, x, y)
            invalidate()
        }
    }

    fun smoothToStart() {
        // Posted so the slide starts after the current event or layout pass; it targets left/top
        // 0,0 in this layout's coordinates.
        post { smoothScrollTo(mContentView, 0, 0) }
    }

    /**
     * Stops any drag or settle at once; the helper reports idle, which also schedules the position
     * check in DragCallback.
     */
    fun abort() {
        mViewDragHelper.abort()
    }

    /**
     * Turns an action code into a name for logs; codes with a pointer index fall through to the
     * masked branch, e.g. 0x0105 gives ACTION_POINTER_DOWN(1).
     */
    fun actionToString(action: Int): String {
        when (action) {
            MotionEvent.ACTION_DOWN -> return "ACTION_DOWN"
            MotionEvent.ACTION_UP -> return "ACTION_UP"
            MotionEvent.ACTION_CANCEL -> return "ACTION_CANCEL"
            MotionEvent.ACTION_OUTSIDE -> return "ACTION_OUTSIDE"
            MotionEvent.ACTION_MOVE -> return "ACTION_MOVE"
            MotionEvent.ACTION_HOVER_MOVE -> return "ACTION_HOVER_MOVE"
            MotionEvent.ACTION_SCROLL -> return "ACTION_SCROLL"
            MotionEvent.ACTION_HOVER_ENTER -> return "ACTION_HOVER_ENTER"
            MotionEvent.ACTION_HOVER_EXIT -> return "ACTION_HOVER_EXIT"
            MotionEvent.ACTION_BUTTON_PRESS -> return "ACTION_BUTTON_PRESS"
            MotionEvent.ACTION_BUTTON_RELEASE -> return "ACTION_BUTTON_RELEASE"
        }
        val index = action and MotionEvent.ACTION_POINTER_INDEX_MASK shr
        MotionEvent.ACTION_POINTER_INDEX_SHIFT
        return when (action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_POINTER_DOWN -> "ACTION_POINTER_DOWN($index)"
            MotionEvent.ACTION_POINTER_UP -> "ACTION_POINTER_UP($index)"
            else -> action.toString()
        }
    }

    /**
     * Callbacks for slideListener, all called from DragCallback: onSlideState receives
     * ViewDragHelper state values, onSlideChanged runs on each non-idle position change, and
     * onSlideRelease runs on release for the bottom and right directions only.
     */
    interface OnSlideListener {
        fun onSlideState(state: Int)

        /**
         * left：左方向上的位移
         * top：顶部方向上的位移
         * dx：相对于上一次，本次在水平方向的位移量，左负右正
         * dy：相对于上一次，本次在垂直方向的位移量，上负下正
         */
        fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int)

        /**
         * True when the release passed the threshold and the content is settling off-screen; false
         * when it is returning to the origin.
         */
        fun onSlideRelease(overSlop: Boolean)
    }

    /**
     * ViewDragHelper callback that decides capture, clamps movement, copies offsets into margins
     * and settles on release; it reads the outer layout's direction fields directly.
     */
    inner class DragCallback : ViewDragHelper.Callback() {
        /**
         * Uses the looper of the thread that builds the layout; the !! throws if that thread has
         * none.
         */
        var mHandler = Handler(Looper.myLooper()!!)

        /**
         * 拖动停止后延迟检查内容View是否偏离原位，偏离则自动回弹
         */
        var checkContentPositionRunnable: Runnable = Runnable {
            // Waits 500 ms on the layout's queue, then acts only if the helper is still idle and
            // the summed edge value of the content exceeds 10, in which case it slides the content
            // back with smoothToStart.
            postDelayed({
                if (mDragStatus == ViewDragHelper.STATE_IDLE) {
                    val sumPosi = mContentView.run { Math.abs(left + right + top + bottom) }
                    if (sumPosi > 10) {//允许一定的偏量 10
                        LogUtils.e(TAG, "checkContentPositionRunnable:偏移量:$sumPosi,划出屏幕了，自动回弹")
                        smoothToStart()
                    }
                }
            }, 500)
        }

        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            Log.i(TAG, "tryCaptureView:${child.javaClass.simpleName}    $pointerId  child:${child == mContentView}")
            // Accepts any child; with the single-child rule this is always the content.
            return true    //当捕获控制子view时调用，返回true表示捕获此view
        }

        /**
         * 状态改变
         */
        override fun onViewDragStateChanged(state: Int) {
            // Records the new state before notifying the listener. On each return to idle, a
            // pending outer check runnable is removed and a new one is posted, so a quick run of
            // idle changes keeps only the latest outer post.
            Log.i(TAG, "onViewDragStateChanged:$state  ${stateString(state)}")
            super.onViewDragStateChanged(state)
            mDragStatus = state
            slideListener?.onSlideState(state)
            if (state == ViewDragHelper.STATE_IDLE) {
                mHandler.removeCallbacks(checkContentPositionRunnable)
                mHandler.post(checkContentPositionRunnable)
            }
        }

        /**
         * left：左方向上的位移
         * top：顶部方向上的位移
         * dx：相对于上一次，本次在水平方向的位移量，左负右正
         * dy：相对于上一次，本次在垂直方向的位移量，上负下正
         */
        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            // Ignores changes reported while idle. During dragging and settling, dx/dy are added
            // to the totals and written into the margins that match the current direction.
            // Example, for DRAG_BOTTOM with total dy 120: topMargin becomes 120 and bottomMargin
            // -120. The margin pair for the other axis is left as it is.
            Log.i(TAG, "onViewPositionChanged:${changedView.javaClass.simpleName}  left:$left   top:$top  dx:$dx  dy:$dy")
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            if (mDragStatus != ViewDragHelper.STATE_IDLE) {
                slideListener?.onSlideChanged(left, top, dx, dy)

                dragDy += dy
                dragDx += dx

                val layoutParams = mContentView.layoutParams as LayoutParams
                when (mCurrentDragOritation) {
                    DRAG_BOTTOM -> {
                        layoutParams.topMargin = dragDy
                        layoutParams.bottomMargin = -dragDy
                    }
                    DRAG_TOP -> {
                        layoutParams.topMargin = -dragDy
                        layoutParams.bottomMargin = dragDy
                    }
                    DRAG_LEFT -> {
                        layoutParams.leftMargin = -dragDx
                        layoutParams.rightMargin = dragDx
                    }
                    DRAG_RIGHT -> {
                        layoutParams.leftMargin = dragDx
                        layoutParams.rightMargin = -dragDx
                    }
                }
                mContentView.layoutParams = layoutParams
            }
        }

        /**
         * 捕获到控制View
         */
        override fun onViewCaptured(capturedChild: View, activePointerId: Int) {
            Log.i(TAG, "onViewCaptured:${capturedChild.javaClass.simpleName}    $activePointerId")
            super.onViewCaptured(capturedChild, activePointerId)
        }

        /**
         * 手指抬起
         */
        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            Log.i(TAG, "onViewReleased:${releasedChild.javaClass.simpleName}    xvel:$xvel  yvel:$yvel")
            super.onViewReleased(releasedChild, xvel, yvel)
            //手指抬起后缓慢移动到指定位置
            if (mCurrentDragOritation == DRAG_BOTTOM) {
                if (releasedChild.top >= layoutHeight * mMoveSlopPrecent) {
                    // 向下滑出
                    mViewDragHelper.settleCapturedViewAt(0, layoutHeight)
                    slideListener?.onSlideRelease(true)
                } else {
                    //如果总移动距离没超过有效门限,则松手回归原位
                    mViewDragHelper.settleCapturedViewAt(0, 0)
                    slideListener?.onSlideRelease(false)
                }
            } else if (mCurrentDragOritation == DRAG_RIGHT) {
                if (releasedChild.left >= layoutWidth * mMoveSlopPrecent) {
                    mViewDragHelper.settleCapturedViewAt(layoutWidth, 0)
                    slideListener?.onSlideRelease(true)
                } else {
                    //如果总移动距离没超过有效门限,则松手回归原位
                    mViewDragHelper.settleCapturedViewAt(0, 0)
                    slideListener?.onSlideRelease(false)
                }
            }
            // Schedules the next frame so that computeScroll can run the settle begun above.
            postInvalidateOnAnimation()//会调用computeScroll
        }

        /**
         * 可以在该方法中对child移动的边界进行控制，left , top 分别为即将移动到的位置，所以我们可以增加一些边界值，
         */
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            Log.i(TAG, "clampViewPositionVertical:${child.javaClass.simpleName}    top:$top  dy:$dy  " + "mCurrentDragOritation:${mCurrentDragOritation}")
            if (!mCanDragOritionList.contains(mCurrentDragOritation)) return 0
            val isHandle = mCurrentDragOritation == DRAG_RIGHT || mCurrentDragOritation == DRAG_LEFT
            return if (!isHandle && top > 0) top else 0
        }

        /**
         * 处理水平方向上的移动，只有左右拖动时水平方向才移动
         */
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            Log.i(TAG, "clampViewPositionHorizontal:${child.javaClass.simpleName}    left:$left  dx:$dx")
            if (!mCanDragOritionList.contains(mCurrentDragOritation)) return 0
            val isHandle = mCurrentDragOritation == DRAG_RIGHT || mCurrentDragOritation == DRAG_LEFT
            return if (isHandle && left >= 0) left else 0
        }

        override fun onEdgeDragStarted(edgeFlags: Int, pointerId: Int) {
            super.onEdgeDragStarted(edgeFlags, pointerId)
            Log.i(TAG, "onEdgeDragStarted:$edgeFlags    pointerId:$pointerId  ")
        }

        override fun onEdgeTouched(edgeFlags: Int, pointerId: Int) {
            super.onEdgeTouched(edgeFlags, pointerId)
            Log.i(TAG, "onEdgeTouched:$edgeFlags    pointerId:$pointerId  ")
        }

        /**
         * Delegates to the default, so no edge is locked.
         */
        override fun onEdgeLock(edgeFlags: Int): Boolean {
            return super.onEdgeLock(edgeFlags)
        }

        /**
         * Turns a ViewDragHelper state into a name for logs; unknown values give "NONE".
         */
        fun stateString(state: Int): String {
            return when (state) {
                ViewDragHelper.STATE_IDLE -> "STATE_IDLE"
                ViewDragHelper.STATE_DRAGGING -> "STATE_DRAGGING"
                ViewDragHelper.STATE_SETTLING -> "STATE_SETTLING"
                else -> "NONE"
            }
        }
    }

}
