/*
 * Banner that slides out to the right, swaps its text, then slides back in from the right.
 * setProgram and showDefault start the 200 ms exit slide and post the text swap at 210 ms and the
 * return at 300 ms on the view's own queue. Each call first removes any pending runnables, so
 * after quick repeated calls only the latest schedule runs.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.RelativeLayout

import com.welnotix.android.R
import com.welnotix.android.utils.AnimationUtils
import kotlinx.android.synthetic.main.layout_program_anim_view.view.*

class ProgramAnimView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    // This is read when setTextRunable runs, not when it is posted, so the newest name wins.
    var programs: String? = null


    var setTextRunable: Runnable
    var leftAnimRunable: Runnable
    val interpolator = AnticipateOvershootInterpolator()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_program_anim_view, this, true)

        // Runs at 210 ms, just after the 200 ms exit slide ends. It sets the label, hides the
        // whole view and lay_program's label until leftAnimRunable shows them 90 ms later.
        setTextRunable = Runnable {
            tvCurrentProgram.text = "正在进行：" + programs
            visibility = View.GONE

            lay_program.visibility = View.VISIBLE
            tvCurrentProgram.visibility = View.INVISIBLE
        }

        // Runs at 300 ms: it makes the view and label visible again and slides them in with the
        // overshoot interpolator.
        leftAnimRunable = Runnable {
            visibility = View.VISIBLE
            tvCurrentProgram.visibility = View.VISIBLE
            leftAnim(true)
        }
    }

    // When isDefault is true the exit slide is skipped, but the text swap and return still follow
    // the same delays.
    fun setProgram(programName: String, isDefault: Boolean = false) {
        programs = programName
        if (!isDefault) {
            rightAnim()
        }


        removeCallbacks(setTextRunable)
        removeCallbacks(leftAnimRunable)
        postDelayed(setTextRunable, 210)
        postDelayed(leftAnimRunable, 300)


    }

    // The label is set at once and only the return is scheduled, so programs is not used here.
    fun showDefault() {


        tvCurrentProgram.text = "节目单"
        rightAnim()

        removeCallbacks(setTextRunable)
        removeCallbacks(leftAnimRunable)
        postDelayed(leftAnimRunable, 300)

    }

    // Moves from one full own width to the right back to 0 over 1000 ms. Without isSlide, the
    // builder's default interpolator is kept.
    private fun leftAnim(isSlide: Boolean = false) {
        val translate = AnimationUtils.buildTranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            Animation.RELATIVE_TO_SELF,
            0.0f,
            1000,
            true
        )
        if (isSlide) {

            translate.interpolator = interpolator
        }
        startAnimation(translate)
    }

    // Moves from 0 to one full own width to the right in 200 ms, ending before the 210 ms text
    // swap.
    private fun rightAnim() {
        startAnimation(
            AnimationUtils.buildTranslateAnimation(
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                1.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                Animation.RELATIVE_TO_SELF,
                0.0f,
                200,
                true
            )
        )
    }

}
