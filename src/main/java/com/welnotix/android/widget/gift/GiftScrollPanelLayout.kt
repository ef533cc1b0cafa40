/*
 * Turns a horizontal scroll view into a two-page panel, with a main content page and a menu page
 * that are each one screen wide, so that scrolling to x = screen width shows the menu. During a
 * gesture, onInterceptTouchEvent tracks movement and finds the scrollable descendant under the
 * finger. It takes over a horizontal drag only when that view can no longer scroll that way.
 * onTouchEvent sums the horizontal drag and, on release, snaps to the menu or back to the main
 * page. The snap depends on moveMenuSlop and on isOpen, and openMenu and closeMenu report the
 * change to giftPanelListener.
 */
package com.welnotix.android.widget.gift

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.HorizontalScrollView
import android.widget.ScrollView

import androidx.core.view.NestedScrollingChild
import androidx.core.view.ScrollingView
import androidx.viewpager.widget.ViewPager

class GiftScrollPanelLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : HorizontalScrollView(context, attrs) {

    val TAG = "GiftScrollPanelLayout"

    /**
     * The direction codes are compared against mCurrentDragOrientation, which holds -1 until the
     * first move is classified.
     */
    private val MOVE_TOP = 0//向上滑动
    val MOVE_BOTTOM = 1//向下滑动
    val MOVE_LEFT = 2//向左滑动
    val MOVE_RIGHT = 3//向右滑动

    /**
     * 滑动的最小参考值
     */
    private var mTouchSlop: Int = 0

    // 记录上次滑动的坐标
    private var mLastMotionX: Float = 0.toFloat()
    private var mLastMotionY: Float = 0.toFloat()
    //滑动的距离
    private var mMoveDx: Float = 0.toFloat()
    private var mMoveDy: Float = 0.toFloat()
    //当前滑动的方向
    private var mCurrentDragOrientation: Int = 0
    /**
     * This field is written on down and move events, but nothing in the touch logic reads it.
     */
    private var actionDownPointId: Int = 0

    //手指触摸的x坐标
    private var mTouchDownX: Float = 0.toFloat()
    private var mTouchMoveX: Float = 0.toFloat()
    /**
     * Screen width in pixels, read once at construction; it is both the page width and the scrollX
     * of the open menu.
     */
    private var mWidth: Int = 0

    lateinit var rootLayout: ViewGroup
    lateinit var mainContentLayout: ViewGroup
    lateinit var menuLayout: ViewGroup
    /**
     * menu展开百分比,默认拖动超过宽度的0.3打开菜单
     */
    var moveMenuSlop: Float = 0.3f

    /**
     * This point is reused across move events so the hit search does not allocate a new one each
     * time.
     */
    private var touchPoint = PointF()

    private var isOpen = false

    var giftPanelListener: GiftPanelListener? = null

    init {
        val configuration = ViewConfiguration.get(context)
        mTouchSlop = configuration.scaledTouchSlop
        mCurrentDragOrientation = -1
        val wm = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val outMetrics = DisplayMetrics()
        wm.defaultDisplay.getMetrics(outMetrics)
        mWidth = outMetrics.widthPixels
    }

    fun getMOVE_TOP(): Int {
        return MOVE_TOP
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        // The layout must have exactly this shape: one ViewGroup child, whose first two children
        // are ViewGroups. Otherwise a cast fails here.
        rootLayout = getChildAt(0) as ViewGroup
        //两个子view宽度都设置为充满屏幕
        mainContentLayout = rootLayout.getChildAt(0) as ViewGroup
        menuLayout = rootLayout.getChildAt(1) as ViewGroup
        val mainParams = mainContentLayout.layoutParams
        mainParams.width = mWidth
        mainContentLayout.layoutParams = mainParams
        val menuParams = menuLayout.layoutParams
        menuParams.width = mWidth
        menuLayout.layoutParams = menuParams
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val action = ev.actionMasked
        val pointerIndex = ev.actionIndex
        val y = ev.y
        val x = ev.x
        when (action) {
            MotionEvent.ACTION_DOWN -> {//手指点击才初始化
                mMoveDy = 0f //滑动的距离
                mMoveDx = 0f
                mLastMotionY = y //点击手指的坐标
                mLastMotionX = x
                mTouchDownX = x
                mTouchMoveX = 0f
                actionDownPointId = ev.getPointerId(0)
            }
            // The per-step delta is last minus current, so finger movement left or up gives
            // positive values. For example, moving from x = 500 to x = 480 gives dx = 20, which is
            // classified as MOVE_LEFT.
            MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_MOVE -> {
                actionDownPointId = ev.getPointerId(pointerIndex)
                //dy:向上滑动为正、向下滑动是负
                val dy = mLastMotionY - y
                //向左滑动为正、向右滑动是负
                val dx = mLastMotionX - x

                mMoveDy += dy
                mMoveDx += dx

                // mTouchMoveX sums these deltas over the gesture, and onTouchEvent keeps adding to
                // the same sum. A positive total means the finger ended left of where it started.
                val tdx = mTouchDownX - x
                mTouchMoveX += tdx
                mTouchDownX = x
                Log.i(TAG, "distance:mTouchMoveX:$mTouchMoveX tdx:$tdx   dy:$dy   dx:$dx  x:$x   y:$y")
                // The axis with the larger step wins; a tie counts as vertical.
                if (Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {//向右滑动
                        mCurrentDragOrientation = MOVE_RIGHT
                        Log.i(TAG, "横向滑动   向右滑动")
                    } else {
                        mCurrentDragOrientation = MOVE_LEFT
                        Log.i(TAG, "横向滑动   向左滑动")

                    }
                } else {
                    if (dy < 0) {//向下滑动
                        mCurrentDragOrientation = MOVE_BOTTOM
                        Log.i(TAG, "竖向滑动   向下滑动")
                    } else {
                        mCurrentDragOrientation = MOVE_TOP
                        Log.i(TAG, "竖向滑动   向上滑动")

                    }
                }
                Log.i(TAG, "Math.abs(mMoveDx) >= mTouchSlop || Math.abs(mMoveDy) >= mTouchSlop:${Math.abs(mMoveDx) >= mTouchSlop || Math.abs(mMoveDy) >= mTouchSlop}")
                // Nothing is decided until the summed movement on either axis reaches the system
                // touch slop, which filters out taps and jitter.
                if (Math.abs(mMoveDx) >= mTouchSlop || Math.abs(mMoveDy) >= mTouchSlop) {
                    // The event point is converted first into scrolled-content coordinates and
                    // then into rootLayout's own coordinates, because the search descends from
                    // rootLayout.
                    touchPoint.set(ev.x + scrollX, ev.y + scrollY)
                    touchPoint.offset(-rootLayout.left.toFloat(), -rootLayout.top.toFloat())
                    val scrollView = findScrollableViewByPoint(rootLayout, touchPoint)
                    if (scrollView != null) {
                        var canScrollHorizontally = false
                        Log.i(TAG, "scrollView:${scrollView.javaClass.simpleName}")
                        if (mCurrentDragOrientation == MOVE_LEFT) {
                            // canScrollHorizontally(1) asks whether the child can still reveal
                            // content to its right, which is the content a leftward drag exposes.
                            // If it can, the child keeps the gesture; once it is at its edge, the
                            // panel intercepts and starts paging.
                            canScrollHorizontally = scrollView.canScrollHorizontally(1)
                            if (canScrollHorizontally) {
                                Log.i(TAG, "onInterceptTouchEvent:  还能滑动不拦截")
                                return false
                            }
                            Log.i(TAG, "onInterceptTouchEvent:触摸的view部分无法向左继续滑动时拦截")
                            return true
                        } else if (mCurrentDragOrientation == MOVE_RIGHT) {
                            canScrollHorizontally = scrollView.canScrollHorizontally(-1)
                            if (canScrollHorizontally) {
                                Log.i(TAG, "onInterceptTouchEvent:  还能滑动不拦截")
                                return false
                            }
                            Log.i(TAG, "onInterceptTouchEvent:触摸的view部分无法向右继续滑动时拦截")
                            return true
                        }
                    }
                }
                // The last position is updated only when no early return happened, so the next
                // step's delta is measured from here.
                mLastMotionY = y
                mLastMotionX = x
            }
            // ACTION_UP is not listed here, so after a normal release the sums are cleared by
            // onTouchEvent or by the next ACTION_DOWN.
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                mMoveDy = 0f
                mMoveDx = 0f
                mTouchDownX = 0f
                mTouchMoveX = 0f
            }
        }//手指抬起清除数据
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * 查找触摸点所在的子view,遇到可滑动的view或ViewPager即返回
     */
    private fun findScrollableViewByPoint(content: View, event: PointF): View {
        if (content is ViewGroup) {
            val childCount = content.childCount
            val tempPoint = PointF()
            // Children are checked from last to first, so the child drawn on top wins where views
            // overlap.
            for (i in childCount downTo 1) {
                val childView = content.getChildAt(i - 1)
                if (isTransformedTouchPointInView(content, childView, event.x, event.y, tempPoint)) {
                    if (childView is ViewPager) {
                        return childView
                    }
                    if (!isContentView(childView)) {
                        // The point is shifted into the child's coordinates for the recursive
                        // search and then shifted back, so the caller's point is left as it was.
                        event.offset(tempPoint.x, tempPoint.y)
                        val nestedScrollableView = findScrollableViewByPoint(childView, event)
                        event.offset(-tempPoint.x, -tempPoint.y)
                        return nestedScrollableView
                    }
                    return childView
                }
            }
        }
        // This returns the view itself when it is not a ViewGroup or no child contains the point,
        // so the result is never null.
        return content
    }

    /**
     * 判断是否是需要滑动的view
     */
    fun isScrollableView(view: View?): Boolean {
        return view is AbsListView || view is ScrollView || view is ScrollingView
                || view is HorizontalScrollView || view is WebView || view is NestedScrollingChild
    }

    fun isContentView(view: View?): Boolean {
        return view != null && (isScrollableView(view) || view is ViewPager)
    }

    fun isTransformedTouchPointInView(
            group: View, child: View, x: Float, y: Float,
            outLocalPoint: PointF?): Boolean {
        if (child.visibility != View.VISIBLE) {
            return false
        }
        val localXY = floatArrayOf(x, y)
        // The group-to-child offset is added. For example, x = 300 with scrollX = 0 and child.left
        // = 200 gives a local x of 100, which is inside a child 150 wide.
        localXY[0] += (group.scrollX - child.left).toFloat()
        localXY[1] += (group.scrollY - child.top).toFloat()
        val isInView = localXY[0] >= 0 && localXY[1] >= 0
                && localXY[0] < child.width && localXY[1] < child.height
        if (isInView) {
            // Only the offset is reported (-200 in the example above), not the local point, so
            // callers can apply it with offset().
            outLocalPoint?.set(localXY[0] - x, localXY[1] - y)
        }
        return isInView
    }


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        val x = ev.x
        val action = ev.action
        when (action) {
            MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_MOVE -> {
                val tdx = mTouchDownX - x
                mTouchMoveX += tdx
                mTouchDownX = x
                Log.i(TAG, "touch move  dx:$tdx   mTouchMoveX:$mTouchMoveX")
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_POINTER_UP -> {
                val moveX = mTouchMoveX
                Log.i(TAG, "moveX:$moveX")
                // A release after less than the touch slop of horizontal travel changes no page
                // state.
                if (Math.abs(moveX) < mTouchSlop) {
                    return false
                }
                if (isOpen) {
                    Log.i(TAG, "当前在菜单页面")
                    // While the menu is open, only a rightward drag (negative sum) that reaches
                    // the threshold closes it; any other drag scrolls back to the menu.
                    if (moveX < 0) {
                        val d1 = Math.abs(moveX)
                        val d2 = mWidth * moveMenuSlop
                        if (d1 >= d2) {
                            Log.i(TAG, "右滑 超过最大值关闭菜单")
                            // The scroll is posted so that it runs after super.onTouchEvent has
                            // handled this release, which would otherwise start its own scroll or
                            // fling.
                            post { closeMenu() }
                        } else {
                            Log.i(TAG, "右滑 没有超过最大值恢复位置")
                            // The internal variant moves the page back without notifying
                            // giftPanelListener, because the open state did not change.
                            post { openMenuInternal() }
                        }
                    } else
                        post { openMenuInternal() }
                } else {
                    Log.i(TAG, "当前在主页面")
                    if (moveX > 0) {
                        val d1 = Math.abs(moveX)
                        val d2 = mWidth * moveMenuSlop
                        if (d1 >= d2) {
                            Log.i(TAG, "超过最大值打开菜单")
                            // Opening is done right away, with a notification, and true is
                            // returned, so the scroll view's own release handling is skipped.
                            openMenu()
                            return true
                        } else {
                            Log.i(TAG, "没有超过最大值，回到主页")
                            post { closeMenuInternal() }
                        }
                    } else
                        post { closeMenuInternal() }
                }
                // Clearing these sums keeps one gesture's drag from carrying into the next.
                mTouchDownX = 0f
                mTouchMoveX = 0f
            }
        }
        return super.onTouchEvent(ev)
    }

    fun isMenuOpen(): Boolean {
        return isOpen
    }

    private fun openMenuInternal() {
        // mWidth is the far end of the scroll range, because both pages were sized to mWidth in
        // onFinishInflate.
        smoothScrollTo(mWidth, 0)
        isOpen = true
    }

    private fun closeMenuInternal() {
        smoothScrollTo(0, 0)
        isOpen = false
    }

    /**
     * The public open and close methods differ from the internal ones only in reporting the new
     * state to giftPanelListener.
     */
    fun openMenu() {
        openMenuInternal()
        giftPanelListener?.menuOpenStatus(true)
    }

    fun closeMenu() {
        closeMenuInternal()
        giftPanelListener?.menuOpenStatus(false)
    }

    interface GiftPanelListener {
        fun menuOpenStatus(isOpen: Boolean)
    }

}
