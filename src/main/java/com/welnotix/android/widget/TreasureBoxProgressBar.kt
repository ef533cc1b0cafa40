/*
 * Shows a row of boxes whose progress strips fill one after another up to a target index, opening
 * each box's gift image as it is reached. setBoxCount rebuilds the row, and reachIndex then walks
 * from lastIndex to the requested index. Each box is filled at once, or through a one-second
 * animator that is chained into a sequential set. After that it is marked reached with
 * showRoundIcon and scrolled into view. lastIndex is the only progress state kept between calls,
 * so each call resumes from the box where the previous one stopped.
 */
package com.welnotix.android.widget

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.welnotix.android.R
import com.welnotix.android.utils.BaseAnimatorListener
import com.welnotix.android.utils.DisplayUtils

import java.util.ArrayList

class TreasureBoxProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    var inflater: LayoutInflater? = null
    /**
     * Each box is screen width divided by 5.3, so roughly five boxes fit on screen; a 1080 px wide
     * screen gives 203 px boxes.
     */
    var childWidth: Int = 0

    /**
     * Inclusive start of the next reachIndex walk, so the previously reached box is processed
     * again.
     */
    var lastIndex: Int = 0

    /**
     * Kept so that a later animated call can end the set that is still running.
     */
    var animators: AnimatorSet? = null


    init {
        this.inflater = LayoutInflater.from(context)
        childWidth = (DisplayUtils.widthPixels / 5.3).toInt()


        LayoutInflater.from(context).inflate(R.layout.layout_treasure_box_progressbar, this, true)

        // Swallow touches so the user cannot scroll; scrolling is driven by reachIndex
        (findViewById(R.id.scrollView) as HorizontalScrollView).setOnTouchListener { view, motionEvent -> true }
    }

    /**
     * Counts below five become five. lastIndex is not reset here, so a later reachIndex starts
     * from the old position.
     */
    fun setBoxCount(count: Int) {
        var count = count
        if (count < 5) {
            count = 5
        }
        findViewById<LinearLayout>(R.id.llContent).removeAllViews()

        for (i in 0..count - 1) {
            addBox()
        }
    }

    fun addBox() {
        // The parent is passed only so inflation can resolve layout params; attaching is done by
        // addView below.
        val view = inflater?.inflate(R.layout.item_box_bar, findViewById(R.id.llContent) as LinearLayout, false)
        val params = LinearLayout.LayoutParams(childWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        view?.layoutParams = params
        (findViewById(R.id.llContent) as LinearLayout).addView(view)
    }


    fun reachIndex(index: Int, isAnimation: Boolean) {
        var index = index
        if (index < 0) {
            index = 0
        }
        // An index equal to or past childCount has no box and is rejected here.
        if (index < 0 || (findViewById(R.id.llContent) as LinearLayout).childCount <= index) {
            return
        }

        // Full strip width: the box width minus 23 dp.
        val maxWidth = childWidth - DisplayUtils.dp2px(23)

        val animatorsList = ArrayList<Animator>()

        var i = lastIndex
        while (i <= index) {
            // A missing child aborts the whole call: no animation starts and lastIndex keeps its
            // old value.
            val child = (findViewById(R.id.llContent) as LinearLayout).getChildAt(i) ?: return

            val iconIndex = i
            var isEnd = i == index
            // When the target is the last box, isEnd stays false for every box, so the fill view
            // is shown on the last box too.
            if (index == (findViewById(R.id.llContent) as LinearLayout).childCount - 1) {
                isEnd = false
            }
            // A visible round icon marks a box reached earlier; it is re-marked without animating
            // or scrolling.
            if (child.findViewById<ImageView>(R.id.imgRound).visibility == View.VISIBLE) {
                showRoundIcon(child, isEnd)
            } else if (isAnimation) {

                val animator = ValueAnimator.ofInt(maxWidth).setDuration(1000)
                animator.addUpdateListener { animation ->
                    val rectLayoutParams = child.findViewById<LinearLayout>(R.id.llProgressRate).layoutParams
                    rectLayoutParams.width = animation.animatedValue as Int
                    child.findViewById<LinearLayout>(R.id.llProgressRate).requestLayout()
                }

                animator.addListener(object : BaseAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        srolltoTaget(iconIndex)
                        showRoundIcon(child, isEnd)
                    }

                    // A cancelled fill snaps to full width, so the box still ends up fully drawn.
                    override fun onAnimationCancel(animation: Animator) {
                        srolltoTaget(iconIndex)
                        val rectLayoutParams = child.findViewById<LinearLayout>(R.id.llProgressRate).layoutParams
                        rectLayoutParams.width = maxWidth
                        showRoundIcon(child, isEnd)
                    }
                })

                animatorsList.add(animator)
            } else {
                val rectLayoutParams = child.findViewById<LinearLayout>(R.id.llProgressRate).layoutParams
                rectLayoutParams.width = maxWidth
                child.findViewById<LinearLayout>(R.id.llProgressRate).requestLayout()

                showRoundIcon(child, isEnd)
                srolltoTaget(iconIndex)
            }
            i++
        }
        if (isAnimation) {
            if (animators != null) {
                // Ending the running set runs onAnimationEnd for all its boxes, which fills
                // them right away.
                if (animators!!.isRunning) {
                    animators?.end()
                }
            }


            // The set plays one box after another, each starting when the previous fill ends, in
            // order from lastIndex up to index.
            animators = AnimatorSet()
            animators?.playSequentially(animatorsList)
            animators?.start()
        }

        // Stored right away, even while the animation is still running.
        lastIndex = index
    }

    // Keeps the target box two slots from the left edge
    fun srolltoTaget(index: Int) {
        (findViewById(R.id.scrollView) as HorizontalScrollView).smoothScrollTo(childWidth * (index - 2), 0)
    }

    /**
     * isEnd leaves the fill view untouched, marking the current target box; the icon and the open
     * image are always set.
     */
    fun showRoundIcon(child: View, isEnd: Boolean) {
        if (!isEnd) {
            child.findViewById<View>(R.id.viewRoundFill).visibility = View.VISIBLE
        }
        child.findViewById<ImageView>(R.id.imgRound).visibility = View.VISIBLE

        (child.findViewById(R.id.imgGift) as ImageView).setImageResource(R.drawable.img_box_open)
    }
}
