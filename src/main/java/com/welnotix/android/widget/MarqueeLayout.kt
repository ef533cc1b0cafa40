/*
 * Rotates through a list of child views, stepping to the next one every delayTime milliseconds
 * with the vertical in and out animations set in init. addViews supplies the list, then posts a
 * runnable that adds the views as children and starts a self-reposting Handler loop. startTimer
 * and stopTimer resume and halt that loop, and detaching from the window stops it. curIndex and
 * views are shared with getCurView, which returns the view currently shown.
 */
package com.welnotix.android.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ViewAnimator
import com.welnotix.android.framework.R

open class MarqueeLayout(context: Context?, attrs: AttributeSet?) : ViewAnimator(context, attrs) {

    /**
     * Default step interval of 3000 ms. addViews and setDelayTime ignore any value below 100 and
     * keep the current interval.
     */
    private val DEFAULT_TIMER: Long = 3000
    private var delayTime = DEFAULT_TIMER
    /**
     * Advances in step with showNext. With 3 views it goes 1, 2, 0, 1, matching ViewAnimator's own
     * wraparound.
     */
    var curIndex = 0
        private set
    private var views: MutableList<View>? = null
    var started = false
    /**
     * Bound to the looper of the thread that builds the view, so Looper.myLooper() must be
     * non-null there.
     */
    var mHandler: Handler? = Handler(Looper.myLooper()!!)
    private var addViewsTask: Runnable? = null

    private fun startMarquee() {
        // The runnable reposts itself after every step, so the loop runs until
        // removeCallbacksAndMessages clears the handler.
        mHandler?.postDelayed(object : Runnable {
            override fun run() {
                curIndex++
                if (curIndex >= views!!.size) {
                    curIndex = 0
                }
                showNext()
                mHandler?.postDelayed(this, delayTime.toLong())
            }
        }, delayTime.toLong())
        started = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    /**
     * Copies the current children, such as those inflated from XML, into views. With no children,
     * views keeps its previous value.
     */
    fun addChild2Views() {
        val childCount = childCount
        if (childCount > 0) {
            views = ArrayList(childCount)
            for (i in 0 until childCount) {
                if (views != null) {
                    val child = getChildAt(i)
                    views!!.add(child)
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    fun getCurView(): View? {
        return if (views != null && curIndex >= 0 && curIndex < views!!.size) {
            views!![curIndex]
        } else {
            null
        }
    }

    @JvmOverloads
    fun addViews(views: MutableList<View>?, delayTime: Long = DEFAULT_TIMER) {
        if (views == null || views.size == 0) {
            return
        }

        if (delayTime >= 100) {
            this.delayTime = delayTime
        }
        this.views = views
        if (mHandler != null) {
            mHandler!!.removeCallbacksAndMessages(null)
        }
        started = false
        // The work is posted to run later, and the runnable is kept in addViewsTask so stopTimer
        // can cancel it before the children are added.
        post(Runnable {
            for (childView in views) {
                this@MarqueeLayout.addView(childView)
            }
            startMarquee()
        }.also { addViewsTask = it })

    }

    fun setDelayTime(delayTime: Long) {
        if (delayTime < 100) {
            return
        }
        this.delayTime = delayTime
    }

    /**
     * 仅仅只有当view的数目大于1的时候才开启定时器
     */
    fun startTimer() {
        // The started flag prevents a second loop from running, and a list with a single view
        // never starts rotating.
        if (!started && views != null && views!!.size > 1) {
            stopTimer()
            startMarquee()
        }
    }

    fun stopTimer() {
        if (mHandler != null) {
            mHandler!!.removeCallbacksAndMessages(null)
        }
        // Also drops a pending addViews post while attached.
        if (handler != null) {
            // handler is the View's own handler and is null while detached, hence the check.
            addViewsTask?.let { handler.removeCallbacks(it) }
        }
        started = false
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopTimer()
    }

    init {
        //动画
        inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.vertical_marquee_in)
        outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.vertical_marquee_out)
    }
}
