package com.welnotix.android.widget.live.chat

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Fades out the right edge of its content over drawSize pixels, so that a row of labels cut off by
 * the edge ends softly. A drawSize of 0 draws the content as it is.
 */
class EdgeTransparentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
    }
    private var drawSize = 0f

    fun setDrawSize(size: Float) {
        drawSize = size
        invalidate()
    }

    fun setDrawSize(size: Int) = setDrawSize(size.toFloat())

    override fun dispatchDraw(canvas: Canvas) {
        if (drawSize <= 0f || width == 0) {
            super.dispatchDraw(canvas)
            return
        }
        val w = width.toFloat()
        val h = height.toFloat()
        val layer = canvas.saveLayer(0f, 0f, w, h, null)
        super.dispatchDraw(canvas)
        val start = (w - drawSize).coerceAtLeast(0f)
        paint.shader = LinearGradient(start, 0f, w, 0f, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP)
        canvas.drawRect(start, 0f, w, h, paint)
        canvas.restoreToCount(layer)
    }
}
