/*
 * Slides this layout out of view while an attached RecyclerView scrolls down, and back in when it
 * scrolls up, using two animation sets loaded once in init. Their listeners keep isRunning true
 * while either set plays, make the view VISIBLE as the enter set starts, and make it GONE as the
 * exit set ends. Nothing moves until openAnimation is true and setUpWithRecyclerView has been
 * called; cancelWithRecyclerView detaches the listener again.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.welnotix.android.R

open class BottomRelativeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Last scroll direction seen: -1 at start or after scrolling up (layout shown), 1 after
     * scrolling down (layout hidden). Each direction's animation starts only when this holds the
     * opposite value.
     */
    var lastOritation = -1
    lateinit var enterAnimation: AnimationSet
    lateinit var exitAnimation: AnimationSet
    /**
     * Stays true from the start to the end of either animation; scroll events that arrive
     * meanwhile still update the direction but start nothing.
     */
    var isRunning = false
    var recyclerView: RecyclerView? = null
    lateinit var rvScrollListener: RecyclerView.OnScrollListener
    /**
     * False by default, so scrolling has no effect until a caller enables it.
     */
    var openAnimation = false

    init {
        enterAnimation =
            AnimationUtils.loadAnimation(context, R.anim.v5_dialog_enter) as AnimationSet
        enterAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                isRunning = true
                visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
                isRunning = false
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }
        })

        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.v5_dialog_exit) as AnimationSet
        exitAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                isRunning = true
            }

            override fun onAnimationEnd(animation: Animation?) {
                isRunning = false
                visibility = View.GONE
            }


            override fun onAnimationRepeat(animation: Animation?) {

            }
        })
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    fun setUpWithRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        rvScrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // Hide the layout when scrolling down, show it again when scrolling up
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (openAnimation) {
                    if (dy > 0) {
                        // Example: from the initial -1, dy = 12 with nothing running starts the
                        // exit set and stores 1. Later positive dy values start nothing, until a
                        // negative dy such as -5 plays the enter set and restores -1.
                        if (!isRunning && lastOritation == -1) {
                            startAnimation(exitAnimation)
                        }
                        lastOritation = 1
                    } else if (dy < 0) {
                        if (!isRunning && lastOritation == 1) {
                            startAnimation(enterAnimation)
                        }
                        lastOritation = -1
                    }
                }
            }
        }
        recyclerView.addOnScrollListener(rvScrollListener)
    }

    /**
     * recyclerView is assigned only in setUpWithRecyclerView, next to rvScrollListener, so a
     * non-null recyclerView means the lateinit listener is initialized too.
     */
    fun cancelWithRecyclerView() {
        if (recyclerView != null)
            recyclerView!!.removeOnScrollListener(rvScrollListener)
    }

}
