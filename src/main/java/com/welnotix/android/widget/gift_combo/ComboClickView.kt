/*
 * Drives a combo button: each tap, or each repeat while the button is held, raises a counter,
 * vibrates, adds a wave ring, swaps the combo-number image and notifies every registered
 * OnComboViewListener. A tap goes through triggerCombo to updateComboDisplay, which cancels any
 * pending dismiss, slides the progress bar and number upward and calls start again on the 3-second
 * ring rotation. The number view's animator listener posts the dismiss runnable one second after
 * its animation ends, and the rotation reaching its last frame fires onComboStop. stopCombo resets
 * the counter and the views and drops every callback pending on comboHandler.
 */
package com.welnotix.android.widget.gift_combo

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.BounceInterpolator
import android.widget.FrameLayout

import com.bonree.sdk.agent.engine.external.Instrumented
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation
import com.welnotix.android.R
import com.welnotix.android.activity.mobile.room.RewardManager
import com.welnotix.android.utils.VibratorHelper
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.widget.dialog.DigitalLevelUpDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import kotlinx.android.synthetic.main.combo_click_view.view.*

import kotlin.jvm.JvmOverloads

@Instrumented
class ComboClickView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Turns ivComboOver from 0 to 360 degrees over 3 seconds, and startOverRotation starts it on
     * every combo.
     */
    var overRotationAnim: ValueAnimator? = null

    /**
     * Counts combos since the last stopCombo. Counts 1 to 9 pick icon_combo_n1 to n9, and higher
     * counts alternate between the two top drawables.
     */
    var comboClickCount = 0
    var show = false
    /**
     * Caps the upward slide, so every count above 10 uses the same offset as 10.
     */
    val maxAnimationCount = 10
    /**
     * Milliseconds between repeated combos while the button is held.
     */
    var longClickDuration: Long = 200L
    private lateinit var longClickRunnable: Runnable
    val animationDrawables = arrayOf(R.drawable.icon_combo_n1, R.drawable.icon_combo_n2, R.drawable.icon_combo_n3, R.drawable.icon_combo_n4, R.drawable.icon_combo_n5, R.drawable.icon_combo_n6, R.drawable.icon_combo_n7, R.drawable.icon_combo_n8, R.drawable.icon_combo_n9)
    val topDrawables = arrayOf(R.drawable.icon_combo_great, R.drawable.icon_combo_prefercet)

    var listenerList:MutableList<OnComboViewListener> = mutableListOf()

    lateinit var comboHandler:Handler

    private lateinit var dismissRunnable: Runnable

    init {
        // The layout is attached to this view, so the synthetic view ids used below resolve
        // against it.
        XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.combo_click_view, this,true)
        layoutComboView.setOnClickListener {
            triggerCombo()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        layoutComboView.setOnLongClickListener {
            // Starts the repeating combo. Only touch up, touch cancel or stopCombo removes it again.
            comboHandler?.post(longClickRunnable)
            return@setOnLongClickListener true
        }

        // Returns false so the view still receives the event and its click and long-click
        // listeners keep working.
        layoutComboView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Sets the pivot to the centre so the 0.95 press scale shrinks toward the
                    // middle.
                    layoutComboView.pivotX = layoutComboView.measuredWidth / 2f
                    layoutComboView.pivotY = layoutComboView.measuredHeight / 2f
                    layoutComboView.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {

                    comboHandler?.removeCallbacks(longClickRunnable)
                    layoutComboView.animate().scaleX(1f).scaleY(1f).setDuration(100).start()
                }
            }
            return@setOnTouchListener false
        }

        overRotationAnim = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 3000L
        }

        overRotationAnim?.addUpdateListener{
            val v = it.animatedValue as Float
            ivComboOver.rotation = v
            // The fraction is 1 only on the final frame, so listeners hear onComboStop once the
            // rotation finishes.
            if (it.animatedFraction == 1f) {
                listenerList?.forEach{
                    it.onComboStop()
                }
            }
        }

        // View.animate returns the same animator each time, so this listener stays on every later
        // number animation.
        ivComboNum.animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(p0: Animator?) {
                scheduleDismiss()
            }

            override fun onAnimationRepeat(p0: Animator?) {

            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            override fun onAnimationStart(p0: Animator?) {

            }


        })
        waveCircleView.setWaveColor(Color.parseColor("#D72C6D"))
        waveCircleView.startRadius = waveCircleView.dpToPx(context, 30f).toFloat()

        DigitalLevelUpDialog.LevelUpHelper.initLevelUpHelper(this)

        // Posts to the looper of the thread that runs init, which for a view is normally the main
        // thread.
        comboHandler = Handler()
        // Repeats the combo while the button is held down
        longClickRunnable = object : Runnable {
            override fun run() {
                triggerCombo(true)
                // postDelayed returns false when the looper is quitting, so the repeat chain ends
                // there and the failure is logged.
                val success = comboHandler.postDelayed(this, longClickDuration)
                if (!success) {
                    LogUtils.exceptionStackTrace("ComboClickView", Exception("longClickRunnable post failed"))
                }
            }
        }
        // Slides the progress bar and combo number back once clicking stops
        dismissRunnable = Runnable {
            ivComboProgress.animate().translationY(0f).setDuration(800)
            ivComboNum.animate().translationY(dpToPx(context, 35f)
                .toFloat()).setDuration(1000)
            // After more than 9 combos the number also shrinks away. The settings below override
            // the durations set above on the same animators, so the bar returns in 500 ms instead
            // of 800 and the number in 700 ms instead of 1000.
            if (comboClickCount > animationDrawables.size) {
                ivComboNum.pivotX = ivComboNum.measuredWidth / 2f
                ivComboNum.pivotY = ivComboNum.measuredHeight / 2f
                ivComboProgress.animate().setInterpolator(AccelerateInterpolator(1.2f)).setDuration(500)
                ivComboNum.animate().scaleX(0f).scaleY(0f).setInterpolator(AccelerateInterpolator(1.2f)).setDuration(700).start()
            } else {
                ivComboProgress.animate().setInterpolator(AccelerateInterpolator())
                ivComboNum.animate().start()
            }
            // Started only after the branch so that the interpolator and duration chosen there
            // apply.
            ivComboProgress.animate().start()
        }
    }

    fun addComboListener(listener:OnComboViewListener) {
        listenerList?.add(listener)
    }

    fun triggerCombo(longPress:Boolean=false) {
        // While a reward is showing the tap is ignored entirely: no vibration, no count change and
        // no listener calls.
        if (RewardManager.isRewardShowing()) {
            return
        }

        VibratorHelper.vibrate(5)
        updateComboDisplay()
        waveCircleView.starting = true
        waveCircleView.addWave()
        listenerList?.forEach{
            it.onComboClick(longPress)
        }

    }

    interface OnComboViewListener {
        fun onComboClick(isLongClick: Boolean)

        fun onComboStop()
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. At density 2.75, 55 dp gives
     * 151.25 + 0.5 = 151.75, which becomes 151.
     */
    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    fun clearListeners() {
        listenerList?.clear()
    }

    fun resetComboProgress() {
        waveCircleView.starting = true
        startOverRotation()
        // measure(0,0) uses an unspecified spec, which gives the view a size before its first
        // layout.
        if (ivComboProgress.measuredHeight <= 0) {
            ivComboProgress.measure(0,0)
        }
        ivComboProgress.translationY = 0f
    }

    fun stopCombo() {
        comboClickCount = 0

        ivComboOver.rotation = 0f

        overRotationAnim?.cancel()
        ivComboProgress.translationY = 0f
        ivComboProgress.animate().cancel()
        ivComboNum.translationY = 0f
        ivComboNum.animate().cancel()
        ivComboNum.visibility = View.INVISIBLE
        show = false
        layoutComboView.animate().cancel()

        // Removes both the long-press repeat and the pending dismiss, along with anything else
        // posted to this handler.
        comboHandler?.removeCallbacksAndMessages(null)

        waveCircleView.starting = false

        LogUtils.exceptionStackTrace("stopComboAnimation", Exception("test stopComboAnimation") )
    }

    private fun updateComboDisplay() {
        comboClickCount++
        show = true
        comboHandler?.removeCallbacks(dismissRunnable)
        ivComboNum.visibility = View.VISIBLE

        startOverRotation()

        // Caps the counter at maxAnimationCount for the slide offsets.
        var count = if (comboClickCount > maxAnimationCount) maxAnimationCount else comboClickCount
        // At density 2, 55 dp is 110 px, giving 11 px per combo, so 3 combos lift the bar by 33
        // px.
        var fixTranslation = (dpToPx(context, 55f) / (maxAnimationCount * 1.0f) * count)
        if (fixTranslation < 0) {
            fixTranslation = 0f
        }
        // On the first combo the bar gets an extra 4 dp lift, so at density 2 it rises 11 + 8 = 19
        // px.
        if (comboClickCount == 1) {
            fixTranslation += dpToPx(context, 4f)
        }

        ivComboProgress.animate().translationY(-fixTranslation).setDuration(100).start()

        // The subtraction and division are done on Ints. At density 2, (110 - 56) / 10 is 5, so 3
        // combos lift the number by 15 px.
        fixTranslation = (dpToPx(context, 55f) - dpToPx(context, 28f)) / maxAnimationCount * count.toFloat()
        ivComboNum.animate().translationY(-fixTranslation).setDuration(100).start()

        val needUpdate: Boolean
        var drawable = R.drawable.icon_combo_n1
        if (comboClickCount > animationDrawables.size) {
            needUpdate = true
            // Count 10 uses index 1 and count 11 uses index 0, so the two images alternate from
            // then on.
            drawable = topDrawables[(comboClickCount - 1) % 2]
        } else {
            needUpdate = false
            ivComboNum.scaleX = 1f
            ivComboNum.scaleY = 1f
            if (count - 1 in 0 until animationDrawables.size) {
                drawable = animationDrawables[count - 1]
            }

        }

        // Each top image pops in from scale 0 with a bounce.
        if (needUpdate) {
            ivComboNum.pivotX = ivComboNum.measuredWidth / 2f
            ivComboNum.pivotY = ivComboNum.measuredHeight / 2f
            ivComboNum.scaleX = 0f
            ivComboNum.scaleY = 0f
            ivComboNum.animate().scaleX(1f).scaleY(1f).setDuration(300).setInterpolator(BounceInterpolator()).start()
        }
        ivComboNum.setImageResource(
            drawable)
    }

    private fun startOverRotation() {
        // If the view is not yet laid out it is measured first, so the centre pivot is not at
        // zero.
        if (ivComboOver.measuredWidth <= 0 || ivComboOver.measuredHeight <= 0) {
            ivComboOver.measure(0,0)
        }
        ivComboOver.pivotX = ivComboOver.measuredWidth / 2f
        ivComboOver.pivotY = ivComboOver.measuredHeight / 2f
        overRotationAnim?.setFloatValues(0f, 360f)
        overRotationAnim?.start()
    }

    private fun scheduleDismiss() {
        // updateComboDisplay removes this post, so the dismiss runs only when no combo follows
        // within about 1.1 s (the 100 ms slide plus the 1 s delay).
        comboHandler?.postDelayed(dismissRunnable, 1000)
    }

}
