package com.welnotix.android.widget.like.flowHeart

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import java.util.Random

/**
 * Floating hearts: each favor is one of the added images rising from the bottom centre along a
 * random curve, growing in and fading out near the top. startClick sends a short burst of them;
 * stopAnim ends every heart at once.
 */
class KsgLikeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val likeImages = mutableListOf<Int>()
    private val running = mutableListOf<ValueAnimator>()
    private val handler = Handler(Looper.getMainLooper())
    private val random = Random()

    fun addLikeImages(images: MutableList<Int>) {
        likeImages.addAll(images)
    }

    /** One heart; the user's own one starts from the first image, others from a random one. */
    fun addFavor(isSelf: Boolean) {
        if (likeImages.isEmpty() || width == 0 || height == 0) return
        val image = ImageView(context)
        image.setImageResource(if (isSelf) likeImages[0] else likeImages[random.nextInt(likeImages.size)])
        addView(image, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        image.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
        val w = image.measuredWidth.toFloat()
        val h = image.measuredHeight.toFloat()
        val start = PointF((width - w) / 2f, height - h)
        val end = PointF(random.nextFloat() * (width - w).coerceAtLeast(0f), 0f)
        val c1 = PointF(random.nextFloat() * width, height * (0.5f + random.nextFloat() / 2f))
        val c2 = PointF(random.nextFloat() * width, height * random.nextFloat() / 2f)
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = DURATION
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addUpdateListener {
            val t = it.animatedValue as Float
            image.x = bezier(t, start.x, c1.x, c2.x, end.x)
            image.y = bezier(t, start.y, c1.y, c2.y, end.y)
            // Grows in over the first tenth of the way and fades out over the rest.
            val scale = (0.4f + t * 6f).coerceAtMost(1f)
            image.scaleX = scale
            image.scaleY = scale
            image.alpha = 1f - t
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                running.remove(animator)
                removeView(image)
            }
        })
        running.add(animator)
        animator.start()
    }

    /** A short burst of hearts, BURST_COUNT of them BURST_GAP_MS apart. */
    fun startClick(isSelf: Boolean) {
        for (i in 0 until BURST_COUNT) {
            handler.postDelayed({ addFavor(isSelf && i == 0) }, i * BURST_GAP_MS)
        }
    }

    fun stopAnim() {
        handler.removeCallbacksAndMessages(null)
        // end() runs each listener, which removes the heart and its animator from the list.
        running.toList().forEach { it.end() }
        removeAllViews()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnim()
    }

    private fun bezier(t: Float, p0: Float, p1: Float, p2: Float, p3: Float): Float {
        val u = 1 - t
        return u * u * u * p0 + 3 * u * u * t * p1 + 3 * u * t * t * p2 + t * t * t * p3
    }

    companion object {
        private const val DURATION = 2500L
        private const val BURST_COUNT = 5
        private const val BURST_GAP_MS = 150L
    }
}
