package com.welnotix.android.utils

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.Interpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout

/**
 * Builds the view animations the screens run (fade, scale, move, turn and sets of them), and runs
 * one on a short-lived view laid over the current screen.
 */
object AnimationUtils {

    @JvmStatic
    fun buildAlphaAnimation(from: Float, to: Float, time: Long): AlphaAnimation {
        val animation = AlphaAnimation(from, to)
        animation.duration = time
        return animation
    }

    /**
     * Scales from (from, fromPivotX) to (to, toPivotX) as x and y factors about the view's top left;
     * startOffset delays the start.
     */
    @JvmStatic
    @JvmOverloads
    fun buildScaleAnimation(from: Float, to: Float, fromPivotX: Float, toPivotX: Float, time: Long, startOffset: Long = 0): ScaleAnimation {
        val animation = ScaleAnimation(from, to, fromPivotX, toPivotX)
        animation.duration = time
        animation.startOffset = startOffset
        return animation
    }

    /** Moves by absolute pixel offsets; with fillAfter the view stays where the move ends. */
    @JvmStatic
    @JvmOverloads
    fun buildTranslateAnimation(fromX: Float, toX: Float, fromY: Float, toY: Float, time: Long, fillAfter: Boolean = false): TranslateAnimation {
        val animation = TranslateAnimation(fromX, toX, fromY, toY)
        animation.duration = time
        animation.fillAfter = fillAfter
        return animation
    }

    /** Moves with each value read by its type (Animation.ABSOLUTE, RELATIVE_TO_SELF, RELATIVE_TO_PARENT). */
    @JvmStatic
    fun buildTranslateAnimation(
        fromXType: Int, fromXValue: Float, toXType: Int, toXValue: Float,
        fromYType: Int, fromYValue: Float, toYType: Int, toYValue: Float,
        time: Long, fillAfter: Boolean
    ): TranslateAnimation {
        val animation = TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue)
        animation.duration = time
        animation.fillAfter = fillAfter
        return animation
    }

    /** Turns about the view's top left corner. */
    @JvmStatic
    fun buildRotateAnimation(fromDegrees: Float, toDegrees: Float, time: Long): RotateAnimation {
        val animation = RotateAnimation(fromDegrees, toDegrees)
        animation.duration = time
        return animation
    }

    /** Turns about a pivot given by type and value, as RotateAnimation takes them. */
    @JvmStatic
    @JvmOverloads
    fun buildRotateAnimation(
        fromDegrees: Float, toDegrees: Float,
        pivotXType: Int, pivotXValue: Float, pivotYType: Int, pivotYValue: Float,
        time: Long, fillAfter: Boolean = false, interpolator: Interpolator? = null
    ): RotateAnimation {
        val animation = RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue)
        animation.duration = time
        animation.fillAfter = fillAfter
        if (interpolator != null) {
            animation.interpolator = interpolator
        }
        return animation
    }

    /** All the animations together, sharing one interpolator when shareInterpolator is set. */
    @JvmStatic
    fun buildAnimationSet(shareInterpolator: Boolean, vararg animations: Animation): AnimationSet {
        val set = AnimationSet(shareInterpolator)
        for (animation in animations) {
            set.addAnimation(animation)
        }
        return set
    }

    /**
     * Lays view over its activity's window at the screen point start, moves it to end in time ms
     * together with animation, and takes it away when done. Does nothing when view's context is
     * no activity.
     */
    @JvmStatic
    fun runTrackAnimationOnTempView(view: View, start: IntArray, end: IntArray, time: Long, animation: Animation) {
        val activity = view.context as? Activity ?: return
        val root = activity.window.decorView as? ViewGroup ?: return
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        root.addView(view, params)
        view.x = start[0].toFloat()
        view.y = start[1].toFloat()
        val track = buildTranslateAnimation(0f, (end[0] - start[0]).toFloat(), 0f, (end[1] - start[1]).toFloat(), time)
        val set = buildAnimationSet(false, track, animation)
        set.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(a: Animation?) {}

            override fun onAnimationRepeat(a: Animation?) {}

            override fun onAnimationEnd(a: Animation?) {
                root.post { root.removeView(view) }
            }
        })
        view.startAnimation(set)
    }
}
