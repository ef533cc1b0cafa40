/*
 * Rounded-rectangle drawable with a horizontal fill gradient and a diagonal gradient border. On
 * each draw it sets the shape, corner radius and bounds on an inner GradientDrawable built from
 * fillColors and paints it. It then strokes a rounded rectangle with the same bounds and radius,
 * using a paint whose shader runs strokeColors from the top-left to the bottom-right corner.
 */
package com.welnotix.android.widget.shape

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable

class FourGradientDrawable(private val strokeColors: IntArray,
                           private val fillColors: IntArray,
                           private val radius: Float,
                           private val stokeWidth: Int
) :
        Drawable() {
    private val gradient = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, fillColors)
    private var shape: LinearGradient? = null
    private var strokePaint = Paint()

    init {
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = stokeWidth.toFloat()
        strokePaint.isAntiAlias = true
        strokePaint.isDither = true
    }

    override fun draw(canvas: Canvas) {
        gradient.shape = GradientDrawable.RECTANGLE
        gradient.cornerRadius = radius
        gradient.bounds = bounds
        // The stroke shader is built once, from the bounds at the first draw, and reused
        // afterwards.
        if (shape == null) shape = LinearGradient(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(),
                strokeColors, null, Shader.TileMode.CLAMP)
        strokePaint.shader = shape
        gradient.draw(canvas)
        canvas.drawRoundRect(bounds.left.toFloat(), bounds.top.toFloat(), bounds.right.toFloat(), bounds.bottom.toFloat(),
             radius , radius , strokePaint)
    }

    /**
     * Alpha and color filter requests have no effect on either paint.
     */
    override fun setAlpha(alpha: Int) {}

    override fun setColorFilter(colorFilter: ColorFilter?) {}

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

}
