/*
 * A combo button for gifts, built as a FrameLayout: each accepted tap or held press counts a
 * combo, raises a progress bar and a number badge, swaps the badge image, spins a ring and adds a
 * wave. Taps reach clickAction, which vibrates, runs clickComboAnimation unless the marquee flag
 * is set, and calls onComboClick on the listeners. While the button is held, longClickRunnable is
 * reposted on comboHandler. When a badge animation ends, translateRunnable is posted a second
 * later to drop the bar and badge. The 3-second ring spin restarts on each click and calls
 * onComboStop on the listeners when it completes.
 */
package com.welnotix.android.widget.gift.combo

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
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.RoomGiftConfig
import com.welnotix.android.utils.VibratorHelper
import com.welnotix.android.widget.gift.RewardManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.combo_click_view.view.*
import kotlin.math.min

@NBSInstrumented
class ComboClickView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Counts clicks since the last stopComboAnimation and picks the badge image; it has no upper
     * bound, while the motion steps use it capped at maxAnimationCount.
     */
    var comboClickCount = 0
    val maxAnimationCount = 10
    val animationDrawables = arrayOf(
        R.drawable.icon_combo_n1, R.drawable.icon_combo_n2,
        R.drawable.icon_combo_n3, R.drawable.icon_combo_n4, R.drawable.icon_combo_n5,
        R.drawable.icon_combo_n6, R.drawable.icon_combo_n7, R.drawable.icon_combo_n8,
        R.drawable.icon_combo_n9
    )
    val topDrawables = arrayOf(R.drawable.icon_combo_great, R.drawable.icon_combo_prefercet)
    /**
     * Interval in ms between repeated clicks while held, so 200 gives about five clicks per
     * second.
     */
    var longClickDuration = 200L
    var listenerList: MutableList<OnComboViewListener> = ArrayList()
    var overRotationAnim: ValueAnimator? = null
    var isShow = false
    /**
     * Created with no looper argument, so it is bound to the looper of the thread that builds the
     * view; both runnables run there.
     */
    var comboHandler: Handler = Handler()

    init {
        LayoutInflater.from(context).inflate(R.layout.combo_click_view, this)
        layoutComboView.setOnClickListener {
            clickAction()
        }
        layoutComboView.setOnLongClickListener {
            // Starts the repeat loop; longClickRunnable reposts itself every longClickDuration ms
            // until ACTION_UP, ACTION_POINTER_UP or ACTION_CANCEL removes it.
            comboHandler?.post(longClickRunnable)
            true
        }
        // Returning false leaves the event unconsumed, so the click and long-click listeners above
        // still fire after this press-scale effect.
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
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(100)
                        .start()
                }
            }
            false
        }
        overRotationAnim = ValueAnimator.ofFloat(0f, 360f)
        overRotationAnim?.duration = 3000
        overRotationAnim?.addUpdateListener { animation ->
            val rotation = animation.animatedValue as Float
            ivComboOver.rotation = rotation
            // The final frame has fraction 1, so onComboStop is sent once a full turn ends without
            // being restarted by a new click.
            if (animation.animatedFraction == 1f) {
                listenerList.forEach { it.onComboStop() }
            }
        }
        // animate() hands back the same animator for the view on each call, so this listener stays
        // attached and fires whenever any later ivComboNum.animate() run ends, which schedules the
        // drop.
        ivComboNum.animate().setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                translateDownAnimation()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        waveCircleView.setWaveColor(Color.parseColor("#D72C6D"))
        waveCircleView.startRadius = waveCircleView.dpToPx(context, 30f).toFloat()
    }


    fun addListener(listener: OnComboViewListener) {
        listenerList.add(listener)
    }

    fun removeListener() {
        listenerList.clear()
    }

    /**
     * Does nothing while the marquee flag is set; measure(0, 0) measures unconstrained so the bar
     * has a real height even before layout.
     */
    fun startComboAnimation() {
        if (RoomGiftConfig.needSetMarQuee) {
            return
        }
        waveCircleView?.starting = true
        repeatComboOverAnimation()
        if (ivComboProgress.measuredHeight <= 0) {
            ivComboProgress.measure(0, 0)
        }
        ivComboProgress.translationY = 0f
    }

    /**
     * removeCallbacksAndMessages(null) drops both the repeat and drop runnables, so nothing moves
     * the views after the reset.
     */
    fun stopComboAnimation() {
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
        comboHandler?.removeCallbacksAndMessages(null)
        waveCircleView?.starting = false
    }

    /**
     * The vibration happens even when the marquee flag skips the animation; fromCheckMarquee only
     * silences the listener calls, and the reward limit blocks everything.
     */
    fun clickAction(isLongClick: Boolean = false, fromCheckMarquee: Boolean = false) {
        if (RewardManager.isInRewardLimit()) {
            return
        }
        VibratorHelper.vibrate(5)
        if (!RoomGiftConfig.needSetMarQuee) {
            clickComboAnimation()
            waveCircleView?.starting = true
            waveCircleView?.addWave()
        }
        if (!fromCheckMarquee) {
            listenerList.forEach {
                it.onComboClick(isLongClick)
            }
        }
    }

    fun clickComboAnimation() {
        if (RoomGiftConfig.needSetMarQuee) {
            return
        }
        comboClickCount++
        var isUpdate = true
        var iconRes = R.drawable.icon_combo_n1
        isShow = true
        // Cancels a pending drop so a click during the one-second pause keeps the bar raised.
        comboHandler?.removeCallbacks(translateRunnable)
        ivComboNum.visibility = View.VISIBLE
        repeatComboOverAnimation()
        var unlockComboClickCount = min(comboClickCount, maxAnimationCount)

        val allHeightScreen = dip2px(context, 55f)
        // Example with density 2: 55dp gives 110 px, so click 3 raises the bar by 110 / 10 * 3 =
        // 33 px; click 1 gives 11 plus 8 px for the extra 4dp, so 19 px.
        val height: Float = allHeightScreen.toFloat() / maxAnimationCount * unlockComboClickCount
        var translationYProgress = height.coerceAtLeast(0f)
        if (comboClickCount == 1) {
            translationYProgress += dip2px(context, 4f)
        }
        ivComboProgress.animate()
            .translationY(-translationYProgress)
            .setDuration(100)
            .start()

        // Integer division: with 110 px and 56 px for 28dp, (110 - 56) / 10 is 5, so click 3 lifts
        // the badge 15 px.
        val translationYNum =
            -((allHeightScreen - dip2px(context, 28f)) / maxAnimationCount).toFloat() * unlockComboClickCount
        ivComboNum.animate()
            .translationY(translationYNum)
            .setDuration(100)
            .start()

        // Clicks 1 to 9 show the matching numbered image with no pop; from click 10 on, the two
        // top images alternate (even counts show the second) and each one bounces in from scale 0.
        if (comboClickCount > animationDrawables.size) {
            iconRes =
                if (comboClickCount % 2 == 0) topDrawables[1] else topDrawables[0]
        } else {
            ivComboNum.scaleX = 1f
            ivComboNum.scaleY = 1f
            if (unlockComboClickCount - 1 >= 0 && unlockComboClickCount - 1 < animationDrawables.size) {
                iconRes = animationDrawables[unlockComboClickCount - 1]
            }
            isUpdate = false
        }
        if (isUpdate) {
            ivComboNum.pivotX = ivComboNum.measuredWidth / 2f
            ivComboNum.pivotY = ivComboNum.measuredHeight / 2f
            ivComboNum.scaleX = 0.0f
            ivComboNum.scaleY = 0.0f
            ivComboNum.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(300)
                .setInterpolator(BounceInterpolator())
                .start()
        }
        ivComboNum.setImageResource(iconRes)
    }

    /**
     * Called from the badge listener, so the drop begins one second after the last badge animation
     * ends.
     */
    private fun translateDownAnimation() {
        comboHandler?.postDelayed(translateRunnable, 1000)
    }

    // Keeps sending clicks while the button is held down
    private val longClickRunnable = object : Runnable {
        override fun run() {
            clickAction(true)
            // postDelayed returns false when the handler's looper is quitting; the loop then stops
            // and the failure is logged.
            if (!comboHandler.postDelayed(this, longClickDuration)) {
                LogUtils.exceptionStackTrace("ComboClickView", Exception("longClickRunnable post failed"))
            }
        }
    }

    /**
     * Sends the bar back to rest and moves the badge 35dp below its rest position; setting values
     * alone would also start on the next frame, and start() at the end runs the bar animation now.
     */
    private val translateRunnable = object : Runnable {
        override fun run() {
            ivComboProgress.animate().translationY(0f).setDuration(800)
            ivComboNum.animate()
                .translationY(dip2px(context, 35f).toFloat())
                .setDuration(1000)
            // After nine clicks the badge also shrinks to nothing while falling, and the bar drops
            // in 500 ms instead of 800.
            if (comboClickCount > animationDrawables.size) {
                ivComboNum.pivotX = ivComboNum.measuredWidth / 2f
                ivComboNum.pivotY = ivComboNum.measuredHeight / 2f
                ivComboProgress.animate()
                    .setInterpolator(AccelerateInterpolator(1.2f))
                    .setDuration(500)
                ivComboNum.animate()
                    .scaleX(0.0f)
                    .scaleY(0.0f)
                    .setInterpolator(AccelerateInterpolator(1.2f))
                    .setDuration(700)
                    .start()
            } else {
                ivComboProgress.animate()
                    .setInterpolator(AccelerateInterpolator())
                ivComboNum.animate().start()
            }
            ivComboProgress.animate().start()
        }
    }

    /**
     * Pivots at the center so the ring spins in place; resetting the values restarts the turn from
     * 0 even if a spin is running.
     */
    private fun repeatComboOverAnimation() {
        if (ivComboOver.measuredWidth <= 0 || ivComboOver.measuredHeight <= 0) {
            ivComboOver.measure(0, 0)
        }
        ivComboOver.pivotX = ivComboOver.measuredWidth / 2f
        ivComboOver.pivotY = ivComboOver.measuredHeight / 2f
        overRotationAnim?.setFloatValues(0f, 360f)
        overRotationAnim?.start()
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 4dp at density 2.75 gives
     * 11.5, then 11.
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale: Float = context.resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    /**
     * Callbacks for each counted click, with isLongClick true for repeats while held, and for the
     * end of a full ring turn.
     */
    interface OnComboViewListener {
        fun onComboClick(isLongClick: Boolean)
        fun onComboStop()
    }
}
