/*
 * A combo-send button that counts taps and held presses and animates a progress image, a number
 * image and a rotating ring. Each tap, and each 200 ms tick of a held press, goes through
 * clickAction: it vibrates, runs clickComboAnimation, adds a wave and reports onComboClick to
 * every listener. Each click restarts the 3 s ring rotation, and listeners get onComboStop only
 * when a rotation runs to its end without a new click. When a number animation ends,
 * translateRunnable is posted one second later and slides both images back down.
 * stopComboAnimation resets the count, the animations and all pending handler callbacks.
 */
package com.valmenix.live.gift.combo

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
import com.valmenix.live.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.VibratorHelper
import kotlinx.android.synthetic.main.combo_click_circle_view.view.*

class ComboClickView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    interface OnComboViewListener {
        fun onComboClick(isLongClick: Boolean)
        fun onComboStop()
    }

    var longClickDuration = 200L
    val maxAnimationCount = 10
    val animationDrawables = arrayOf(
        R.drawable.icon_combo_n1,
        R.drawable.icon_combo_n2,
        R.drawable.icon_combo_n3,
        R.drawable.icon_combo_n4,
        R.drawable.icon_combo_n5,
        R.drawable.icon_combo_n6,
        R.drawable.icon_combo_n7,
        R.drawable.icon_combo_n8,
        R.drawable.icon_combo_n9,
    )
    val topDrawables = arrayOf(
        R.drawable.icon_combo_great,
        R.drawable.icon_combo_prefercet,
    )
    lateinit var comboHandler: Handler
    var comboClickCount = 0
    var isShow = false
    var listenerList: MutableList<OnComboViewListener> = ArrayList()
    var overRotationAnim: ValueAnimator? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.combo_click_circle_view, this, true)
        layoutComboView.setOnClickListener {
            clickAction()
        }
        // A held press starts the repeating longClickRunnable at once. The touch listener's up or
        // cancel branch removes it. The listeners read comboHandler and longClickRunnable only
        // when events arrive, after construction has set them.
        layoutComboView.setOnLongClickListener {
            comboHandler?.post(longClickRunnable)
            true
        }
        layoutComboView.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    layoutComboView.pivotX = layoutComboView.measuredWidth / 2f
                    layoutComboView.pivotY = layoutComboView.measuredHeight / 2f
                    layoutComboView.animate()
                        .scaleX(0.95f)
                        .scaleY(0.95f)
                        .setDuration(100)
                        .start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                    comboHandler?.removeCallbacks(longClickRunnable)
                    layoutComboView.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setDuration(100)
                        .start()
                }
            }
            // Returning false leaves the event unconsumed, so the click and long-click listeners
            // still receive it.
            false
        }
        overRotationAnim = ValueAnimator.ofFloat(0f, 360f)
        overRotationAnim?.duration = 3000
        overRotationAnim?.let {
            it.addUpdateListener { animator ->
                val value = animator.animatedValue as Float
                ivComboOver.rotation = value
                // This fires only when a rotation reaches its end. A click restarts the animation
                // from 0, so onComboStop needs 3 s without clicks.
                if (animator.animatedFraction == 1.0f) {
                    listenerList.forEach { listener ->
                        listener.onComboStop()
                    }
                }
            }
        }

        // The view reuses one property animator, so this listener also ends any later
        // ivComboNum.animate() run and schedules the slide-down after each one.
        ivComboNum.animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                translateDownAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

        })

        circleView.setWaveColor(Color.parseColor("#D72C6D"))
        circleView.startRadius = circleView.dip2px(context, 30f).toFloat()
        comboHandler = Handler()
    }

    // Reposts itself every longClickDuration ms, so each tick counts as one click until the
    // runnable is removed on touch up/cancel or by stopComboAnimation.
    private val longClickRunnable: Runnable = object : Runnable {
        override fun run() {
            clickAction(true)
            if (!comboHandler.postDelayed(this, longClickDuration)) {
                LogUtils.exceptionStackTrace("ComboClickView", Exception("longClickRunnable post failed"))
            }
        }

    }

    fun addListener(listener: OnComboViewListener) {
        listenerList.add(listener)
    }

    fun removeListener() {
        listenerList.clear()
    }

    fun startComboAnimation() {
        circleView.isStarting = true
        repeatComboOverAnimation()
        if (ivComboProgress.measuredHeight <= 0) {
            ivComboProgress.measure(0, 0)
        }
        ivComboProgress.translationY = 0f
    }

    fun stopComboAnimation() {
        // Resetting the count makes the next click show the first number drawable and the 4 dp
        // first-click lift again.
        comboClickCount = 0
        ivComboOver.rotation = 0f
        overRotationAnim?.cancel()
        ivComboProgress.translationY = 0f
        ivComboProgress.animate().cancel()
        ivComboNum.translationY = 0f
        ivComboNum.animate().cancel()
        ivComboNum.visibility = View.INVISIBLE
        isShow = false
        layoutComboView.animate().cancel()
        // Clears the pending long-click and slide-down runnables as well.
        comboHandler?.removeCallbacksAndMessages(null)
        circleView.isStarting = false
    }

    // Pass notify = false to play the click effects without telling listeners.
    fun clickAction(isLongClick: Boolean = false, notify: Boolean = true) {
        VibratorHelper.vibrate(5)
        clickComboAnimation()
        circleView.isStarting = true
        circleView.addWave()
        if (notify) {
            listenerList.forEach {
                it.onComboClick(isLongClick)
            }
        }
    }

    fun clickComboAnimation() {
        comboClickCount++
        isShow = true

        // Cancelling a pending slide-down keeps the images raised while clicks keep coming.
        comboHandler?.removeCallbacks(translateRunnable)
        ivComboNum.visibility = View.VISIBLE
        repeatComboOverAnimation()
        var tempComboCount = comboClickCount
        if (tempComboCount > maxAnimationCount) {
            tempComboCount = maxAnimationCount
        }
        // The progress lift grows by a tenth of 55 dp per click, up to ten clicks. At density 2:
        // 110 px / 10 = 11 px per click, so click 3 lifts 33 px, and click 1 lifts 11 + 8 = 19 px.
        val animationHeight = dip2px(context, 55f)
        val offsetSingle = animationHeight.toFloat() / maxAnimationCount
        var offset = offsetSingle * tempComboCount
        if (offset < 0) {
            offset = 0f
        }
        if (comboClickCount == 1) {
            offset += dip2px(context, 4f)
        }
        ivComboProgress.animate()
            .translationY(-offset)
            .setDuration(100)
            .start()

        val maxDiffSize = animationHeight - dip2px(context, 28f)
        // Integer division truncates: at density 2, (110 − 56) / 10 = 5, so click 3 raises the
        // number by 15 px.
        val sameHeight = maxDiffSize / maxAnimationCount * tempComboCount
        ivComboNum.animate()
            .translationY(-sameHeight.toFloat())
            .setDuration(100)
            .start()

        var drawable = R.drawable.icon_combo_n1
        var isPopup = false
        // Clicks 1–9 show icon_combo_n1…n9. From click 10 on, the top drawables alternate: click
        // 10 uses index 1 and click 11 uses index 0, each popping in with a bounce from scale 0.
        if (comboClickCount > animationDrawables.size) {
            drawable = topDrawables[(comboClickCount - 1) % 2]
            isPopup = true
        } else {
            ivComboNum.scaleX = 1f
            ivComboNum.scaleY = 1f
            if ((tempComboCount - 1) >= 0 && (tempComboCount - 1) < animationDrawables.size) {
                drawable = animationDrawables[tempComboCount - 1]
            } else {
                isPopup = false
            }
        }
        if (isPopup) {
            ivComboNum.pivotX = ivComboNum.measuredWidth / 2f
            ivComboNum.pivotY = ivComboNum.measuredHeight / 2f
            ivComboNum.scaleX = 0f
            ivComboNum.scaleY = 0f
            ivComboNum.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .setInterpolator(BounceInterpolator())
                .start()
        }
        ivComboNum.setImageResource(drawable)

    }

    private fun translateDownAnimation() {
        comboHandler?.postDelayed(translateRunnable, 1000)
    }

    private val translateRunnable: Runnable = Runnable {
        // These setters configure one pending animation per view until start() runs. In the
        // top-drawable branch, the later duration and interpolator calls override the 800 ms and
        // 1000 ms set here.
        ivComboProgress.animate()
            .translationY(0f)
            .setDuration(800)
        ivComboNum.animate()
            .translationY(dip2px(context, 35f).toFloat())
            .setDuration(1000)
        if (comboClickCount > animationDrawables.size) {
            // scale the top drawable out around its centre
            ivComboNum.pivotX = ivComboNum.measuredWidth / 2f
            ivComboNum.pivotY = ivComboNum.measuredHeight / 2f
            ivComboProgress.animate()
                .setInterpolator(AccelerateInterpolator(1.2f))
                .setDuration(500)
            ivComboNum.animate()
                .scaleX(0f)
                .scaleY(0f)
                .setInterpolator(AccelerateInterpolator(1.2f))
                .setDuration(700)
                .start()
        } else {
            ivComboProgress.animate()
                .setInterpolator(AccelerateInterpolator())
            ivComboNum.animate().start()
        }
        // The progress animation starts only here, so it picks up the interpolator and duration
        // chosen in either branch.
        ivComboProgress.animate().start()
    }

    private fun repeatComboOverAnimation() {
        // measure(0, 0) measures unconstrained, which gives a size before the first layout, so the
        // rotation pivot is the image centre.
        if (ivComboOver.measuredWidth <= 0 || ivComboOver.measuredHeight <= 0) {
            ivComboOver.measure(0, 0)
        }
        ivComboOver.pivotX = ivComboOver.measuredWidth / 2f
        ivComboOver.pivotY = ivComboOver.measuredHeight / 2f

        overRotationAnim?.setFloatValues(0f, 360f)
        overRotationAnim?.start()
    }

    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 55 dp at density 2.75 gives
        // 151.25 + 0.5, which becomes 151.
        return (dpValue * scale + 0.5f).toInt()
    }

}
