/*
 * Scrolls one line of text across the view once, entering from the right and leaving on the left,
 * then calls the callback given to setOnScrollListener. Each call cancels the pass already running
 * and posts a new one, so the view has been measured before the pass starts. A ValueAnimator moves
 * the scroll position at a constant speed, and the view goes back to scroll 0 when a pass ends.
 * Detaching from the window cancels the pass.
 */
package com.welnotix.android.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

/**
 * 单行跑马灯：设置滚动监听后，文字从右边进入、向左滚出一遍，滚完告诉监听者。
 */
class MarqueeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The pass now running, or null before the first one; each new pass replaces it.
     */
    private var animator: ValueAnimator? = null

    /**
     * Keeps the text on one unwrapped line, so text wider than the view can be scrolled instead of
     * cut.
     */
    init {
        setSingleLine()
        setHorizontallyScrolling(true)
    }

    /**
     * Starts one pass of the current text; onScrollEnd runs when the text has left on the left.
     */
    fun setOnScrollListener(onScrollEnd: () -> Unit) {
        animator?.cancel()
        post {
            // Cancelled again inside the posted block, because two calls in a row queue two blocks
            // and the second must replace the first.
            animator?.cancel()
            // A negative scroll of the view's width puts the text just past the right edge. The
            // end value, the text's width, has the text's right end just past the left edge.
            val start = -width
            val end = paint.measureText(text.toString()).toInt()
            // About 60 dp a second whatever the text length.
            val pxPerMs = 0.06f * resources.displayMetrics.density
            animator = ValueAnimator.ofInt(start, end).apply {
                // The duration is the distance divided by the speed, and is at least 1 ms. For
                // example, a 300 px view and 500 px of text at density 2 gives 800 px at 0.12
                // px/ms, which is about 6666 ms.
                duration = ((end - start) / pxPerMs).toLong().coerceAtLeast(1L)
                interpolator = LinearInterpolator()
                addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
                addListener(object : AnimatorListenerAdapter() {
                    // Set on cancel, because the animator calls onAnimationEnd after a cancel too,
                    // and a cancelled pass must not report an end.
                    private var cancelled = false
                    override fun onAnimationCancel(animation: Animator) {
                        cancelled = true
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        scrollTo(0, 0)
                        if (!cancelled) onScrollEnd()
                    }
                })
                start()
            }
        }
    }

    /**
     * Cancels the pass on detach, so it stops scrolling a view that is no longer shown.
     */
    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }
}
