/*
 * A floating view that runs either inside a layout or as its own system overlay window, and
 * chooses the path from the type of its current layoutParams. While they are
 * FrameLayout.LayoutParams, dragging and snapping go to BaseFloatView. Otherwise they are taken as
 * WindowManager.LayoutParams, changed in place, and pushed back with updateViewLayout. The overlay
 * path depends on addToSystem having run first, because addView is what gives the view its
 * WindowManager.LayoutParams.
 */
package com.valmenix.room.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import com.welnotix.android.base.ActivityManager
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.widget.floatView.BaseFloatView

abstract class BaseSystemFloatView(
    context: Context
) : BaseFloatView(context) {

    /**
     * Inset that xAnimate applies when snapping horizontally; subclasses may override it.
     */
    open val HORIZONTAL_MARGIN = 10.dp

    /**
     * Inset that yAnimate applies when snapping vertically; sysWindowParams also subtracts it from
     * the screen width to get the starting x.
     */
    open val VERTICAL_MARGIN = 70.dp

    /**
     * Taken from the application context held by ActivityManager.mApp, not from the view's own
     * context.
     */
    protected val windowManager =
        ActivityManager.mApp.getSystemService(Context.WINDOW_SERVICE) as WindowManager

    /**
     * Attaches the view as a separate window using sysWindowParams; the view must not already be
     * attached.
     */
    open fun addToSystem() {
        windowManager.addView(this, sysWindowParams())
    }

    /**
     * Builds a fresh 52dp square window near the bottom-right, positioned from the top-left
     * because of the LEFT|TOP gravity. Example: at 1080 px width and density 3, x = 1080 - 210 =
     * 870.
     */
    open fun sysWindowParams(): WindowManager.LayoutParams {
        val params = WindowManager.LayoutParams()
        params.width = 52.dp
        params.height = 52.dp
        params.x = DisplayUtils.widthPixels - VERTICAL_MARGIN
        params.y = DisplayUtils.heightPixels - 126.dp
        params.format = PixelFormat.TRANSPARENT
        params.gravity = Gravity.LEFT or Gravity.TOP
        // NOT_FOCUSABLE lets key input reach the windows underneath while the overlay still
        // receives touches.
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED or
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O on
        params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            WindowManager.LayoutParams.TYPE_PHONE
        }
        return params
    }

    /**
     * Adds only the movement since the previous event, then stores the current raw point as the
     * new reference. Example: last rawX 500, now 520, so params.x grows by 20.
     */
    override fun moveTo(event: MotionEvent) {
        if (layoutParams is FrameLayout.LayoutParams) {
            super.moveTo(event)
            return
        }
        val params = layoutParams as WindowManager.LayoutParams
        val rawX = event.rawX.toInt()
        val rawY = event.rawY.toInt()
        val moveX = rawX - mDownRawX
        val moveY = rawY - mDownRawY
        mDownRawX = rawX
        mDownRawY = rawY
        params.x += moveX
        params.y += moveY
        // The new position appears on screen only after the params are pushed back here.
        windowManager.updateViewLayout(this, params)
    }

    override fun xAnimate(newX: Float) {
        if (layoutParams is FrameLayout.LayoutParams) {
            super.xAnimate(newX)
            return
        }
        // Keep a margin from the screen edge the view snaps to
        var newValue = newX
        // A snap target of 0 (left edge) is pushed inward by the margin; any other target is
        // pulled back by it. Example: a target of 1000 becomes 1000 minus 10.dp.
        newValue = when (newValue) {
            0f -> newValue + HORIZONTAL_MARGIN
            else -> newValue - HORIZONTAL_MARGIN
        }
        val params = layoutParams as WindowManager.LayoutParams
        // Animates from the current window x to the adjusted target over 300 ms, writing each
        // frame into the same params object.
        val valueAnimator = ValueAnimator.ofInt(params.x, newValue.toInt())
        valueAnimator.apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                params.x = it.animatedValue as Int
                windowManager.updateViewLayout(this@BaseSystemFloatView, params)
            }
        }.start()
    }

    /**
     * Snaps the vertical axis the same way: a target of 0 becomes VERTICAL_MARGIN, and any other
     * target is reduced by it, so 1800 becomes 1800 minus 70.dp.
     */
    override fun yAnimate(newY: Float) {
        if (layoutParams is FrameLayout.LayoutParams) {
            super.yAnimate(newY)
            return
        }
        var newValue = newY
        newValue = when (newValue) {
            0f -> newValue + VERTICAL_MARGIN
            else -> newValue - VERTICAL_MARGIN
        }
        val params = layoutParams as WindowManager.LayoutParams
        val valueAnimator = ValueAnimator.ofInt(params.y, newValue.toInt())
        valueAnimator.apply {
            duration = 300
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                params.y = it.animatedValue as Int
                windowManager.updateViewLayout(this@BaseSystemFloatView, params)
            }
        }.start()
    }
}
