/*
 * Base container for a draggable floating view: subclasses supply the content view, the snapping
 * axis and the value onTouch returns. A touch that moves more than defaultDistance pixels from the
 * down point drags the view by offsetting it. On release, a drag animates the view to one edge of
 * the chosen axis and keeps the other axis inside the screen; a release without a drag fires the
 * float click listener. Each animation stores its target in mLastX or mLastY so reset can apply
 * the position again after a relayout.
 */
package com.welnotix.android.widget.floatView

import android.animation.TimeInterpolator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.max

/**
 * Snap to the left or right edge after dragging
 */
const val ADSORB_HORIZONTAL = 1002
/**
 * Snap to the top or bottom edge after dragging
 */
const val ADSORB_VERTICAL = 1001

abstract class BaseFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    FrameLayout(context, attrs), View.OnTouchListener {
    /**
     * Minimum movement in pixels before a touch counts as a drag
     */
    val defaultDistance: Float = 1f

    /**
     * Fraction of the screen size used as the snapping threshold
     */
    private var mDragDistance: Double = 0.5
    /**
     * Rewritten by checkMove on every move event, so ACTION_UP sees only the result of the last
     * move.
     */
    private var isMove: Boolean = false

    /**
     * View-local down coordinates, used by moveTo as the drag anchor.
     */
    private var mDownX: Float = 0f
    private var mDownY: Float = 0f

    protected var mDownRawX: Int = 0
    protected var mDownRawY: Int = 0

    /**
     * Raw screen coordinates of the down point, compared with the release point to measure the
     * drag and to choose the starting half of the screen.
     */
    private var mFirstX: Int = 0
    private var mFirstY: Int = 0
    /**
     * The snap and clamp math uses these as the view size, so a subclass or caller has to set
     * them.
     */
    var mViewWidth: Int = 0
    var mViewHeight: Int = 0

    /**
     * Whether the view can be dragged
     */
    var isTouchMove: Boolean = true

    private var mOnFloatClickListener: OnClickListener? = null

    init {
        // getChildView runs during the base constructor, before subclass property initializers, so
        // it cannot rely on subclass fields.
        addView(getChildView())
        setOnTouchListener(this)
    }

    /**
     * Content view added to this container
     */
    protected abstract fun getChildView(): View

    /**
     * Edge snapping mode, ADSORB_VERTICAL or ADSORB_HORIZONTAL
     */
    protected abstract fun getAdsorbType(): Int

    /**
     * Value returned from onTouch
     */
    protected abstract fun getIsCanDrag(): Boolean

    fun setOnFloatClickListener(listener: OnClickListener) {
        mOnFloatClickListener = listener
    }

    /**
     * Sets the snapping threshold as a fraction of the screen size
     */
    fun setDragDistance( distance : Double){
        mDragDistance = distance
    }

    /**
     * The animation is clamped to at least 0, but mLastX keeps the unclamped value; for example,
     * newX -20 animates to 0 and stores -20.
     */
    protected open fun xAnimate(newX: Float){
        mLastX = newX
        animate()
            .setInterpolator(DecelerateInterpolator() as TimeInterpolator)
            .setDuration(300)
            .x(max(0f, newX))
            .start()
    }

    protected open fun yAnimate(newY: Float){
        mLastY = newY
        animate()
            .setInterpolator(DecelerateInterpolator() as TimeInterpolator)
            .setDuration(300)
            .y(max(0f, newY))
            .start()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownX = event.x
                mDownY = event.y
                mFirstY = event.rawY.toInt()
                mFirstX = event.rawX.toInt()
                mDownRawX = mFirstX
                mDownRawY = mFirstY
                isMove = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (isTouchMove) {
                    val moveX = event.rawX - mFirstX
                    val moveY = event.rawY - mFirstY
                    // Only a movement beyond the threshold is treated as a drag
                    if (checkMove(moveX, moveY)) {
                        // event.x is relative to the view, which has just been offset, so each
                        // move shifts the view by the finger's movement since the last offset.
                        moveTo(event)
                    }
                } else {
                    // With dragging off, no move counts as a drag, so every release is treated as
                    // a click.
                    isMove = false
                }
            }
            MotionEvent.ACTION_UP -> {
                // A drag that ends within 1 px of its start has isMove false, so it is treated as
                // a click.
                if (isMove) {
                    if (getAdsorbType() == ADSORB_VERTICAL) {
                        adsorbTopAndBottom(event)
                    } else {
                        adsorbLeftAndRight(event)
                    }
                } else {
                    // No drag happened, so the touch counts as a click
                    mOnFloatClickListener?.onClick(v)
                }
                isMove = false
            }
        }
        // The subclass decides whether the touch is consumed.
        return getIsCanDrag()
    }

    protected open fun moveTo(event: MotionEvent) {
        offsetTopAndBottom((event.y - mDownY).toInt())
        offsetLeftAndRight((event.x - mDownX).toInt())
    }

    private fun checkMove(moveX: Float, moveY: Float): Boolean {
        // For example, moveX 0.8 and moveY 1.5 count as a drag, because 1.5 > 1.
        if (abs(moveX) > defaultDistance || abs(moveY) > defaultDistance) {
            isMove = true
            return isMove
        } else {
            isMove = false
            return isMove
        }
    }

    /**
     * Snaps to the top or bottom edge
     */
    private fun adsorbTopAndBottom(event: MotionEvent) {
        val rightMargin: Int
        rightMargin = if (isOriginalFromTop()) {
            // Example: screen height 2000 and mDragDistance 0.5 give a threshold of 1000. A 200 px
            // view that starts in the top half and moves 850 gives 100 + 850 = 950 < 1000 and
            // stays at the top; a move of 950 gives 1050 and snaps to the bottom.
            if (mViewHeight / 2 + abs(event.rawY - mFirstY) < getAdsorbHeight()) {
                lp.topMargin
            } else {
                getContentHeight() - mViewHeight - lp.bottomMargin
            }
        } else {
            if (mViewHeight / 2 + abs(event.rawY - mFirstY) < getAdsorbHeight()) {
                getContentHeight() - mViewHeight - lp.bottomMargin
            } else {
                lp.topMargin
            }
        }
        yAnimate(rightMargin.toFloat())
        resetHorizontal(event)
    }

    private fun resetHorizontal(event: MotionEvent) {
        // The view is pulled in horizontally only when the release is within one view width of an
        // edge.
        if (event.rawX < mViewWidth) {
            xAnimate(0f)
        } else if (event.rawX > getScreenWidth() - mViewWidth) {
            xAnimate(getScreenWidth().toFloat() - mViewWidth)
        }
    }

    /**
     * Snaps to the left or right edge
     */
    private fun adsorbLeftAndRight(event: MotionEvent) {
        // Half the view width plus the horizontal drag distance is compared with the screen-width
        // threshold, in the same way as the vertical case.
        val adsorbWidth = mViewWidth / 2 + abs(event.rawX - mFirstX)
        val leftMargin: Int
        if (isOriginalFromLeft()) {
            if (adsorbWidth < getAdsorbWidth()) {
                leftMargin = lp.leftMargin
            } else {
                leftMargin = getScreenWidth() - mViewWidth - lp.rightMargin
            }
        } else {
            if (adsorbWidth < getAdsorbWidth()) {
                leftMargin = getScreenWidth() - mViewWidth - lp.rightMargin
            } else {
                leftMargin = lp.leftMargin
            }
        }
        xAnimate(leftMargin.toFloat())
        resetVertical(event)
    }

    // Keeps the view vertically inside the content area
    private fun resetVertical(event: MotionEvent) {
        var y: Int? = null
        if (event.rawY < mViewHeight) {
            y = lp.topMargin
        } else if (event.rawY > getContentHeight() - mViewHeight) {
            y = getContentHeight() - mViewHeight - (lp?.bottomMargin ?: 0)
        } else {
            // No clamp is needed, so the current y is recorded for reset.
            mLastY = getY()
        }

        // null means "no target", so nothing is animated and mLastY keeps the current position.
        if (y != null) {
            yAnimate(y.toFloat())
        }
    }

    /**
     * Returns the current params when they are FrameLayout params; otherwise it returns fresh
     * params sized mViewWidth by mViewHeight with zero margins.
     */
    var lp: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
    )
        get() = (layoutParams as? FrameLayout.LayoutParams)
            ?: FrameLayout.LayoutParams(mViewWidth, mViewHeight)

    private fun isOriginalFromTop(): Boolean {
        // True when the down point is in the upper half of the screen, counting the exact middle.
        return mFirstY <= getScreenHeight().div(2)
    }

    private fun isOriginalFromLeft(): Boolean {
        return mFirstX <= getScreenWidth().div(2)
    }

    private fun getAdsorbHeight(): Double {
        return getScreenHeight() * mDragDistance
    }

    private fun getAdsorbWidth(): Double {
        return getScreenWidth() * mDragDistance
    }

    private fun getScreenHeight(): Int {
        val outMetrics = DisplayMetrics()
        (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
        return outMetrics.heightPixels
    }

    private fun getScreenWidth(): Int {
        val outMetrics = DisplayMetrics()
        (context as? Activity)?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
        return outMetrics.widthPixels
    }

    private fun getContentHeight(): Int {
        val frameLayout = (context as? Activity)?.window?.decorView?.findViewById<FrameLayout>(
            Window.ID_ANDROID_CONTENT
        )
        // The bottom edge of the activity content frame, or 0 when it cannot be found.
        return frameLayout?.bottom ?: 0
    }

    fun release() {

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * -1 means no target has been stored yet, so reset leaves that axis alone.
     */
    var mLastX: Float = -1f
    var mLastY: Float = -1f

    fun reset() {
        // Posting defers the write until after pending layout, which would otherwise override the
        // restored position.
        post {
            if (mLastY != -1f) {
                y = mLastY
            }
            if (mLastX != -1f) {
                x = mLastX
            }
        }
    }
}
