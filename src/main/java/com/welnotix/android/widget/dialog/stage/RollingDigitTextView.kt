package com.welnotix.android.widget.dialog.stage

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A number that rolls: start() scrolls the number its text shows down by the offset
 * (setPianyilian), one row at a time, the old number sliding up and out as the next slides in,
 * wrapping below 0 to the top value (setMaxLine); it then shows the new number. The stage
 * countdown rolls its minute digit from 5 to 4 with it.
 */
class RollingDigitTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var offset = 0
    private var maxValue = 9
    private var fromValue = 0
    /** Rows rolled so far while rolling, from 0 to offset. */
    private var progress = 0f
    private var animator: ValueAnimator? = null

    fun setPianyilian(offset: Int) {
        this.offset = Math.max(0, offset)
    }

    fun setMaxLine(maxLine: Int) {
        maxValue = Math.max(0, maxLine)
    }

    fun start() {
        animator?.cancel()
        fromValue = text.toString().trim().toIntOrNull() ?: 0
        if (offset == 0) {
            return
        }
        animator = ValueAnimator.ofFloat(0f, offset.toFloat()).apply {
            duration = ROW_DURATION * offset
            addUpdateListener {
                progress = it.animatedValue as Float
                invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    animator = null
                    progress = 0f
                    text = valueAt(offset).toString()
                }
            })
            start()
        }
    }

    /** The number step rows below the starting one, wrapping from 0 to maxValue. */
    private fun valueAt(step: Int): Int {
        val count = maxValue + 1
        return ((fromValue - step) % count + count) % count
    }

    override fun onDraw(canvas: Canvas) {
        if (animator == null) {
            super.onDraw(canvas)
            return
        }
        val row = progress.toInt()
        val shift = (progress - row) * height
        val textPaint = paint
        textPaint.color = currentTextColor
        canvas.save()
        canvas.clipRect(0, 0, width, height)
        drawCentered(canvas, valueAt(row).toString(), baseline - shift)
        drawCentered(canvas, valueAt(row + 1).toString(), baseline - shift + height)
        canvas.restore()
    }

    private fun drawCentered(canvas: Canvas, value: String, y: Float) {
        val x = (width - paint.measureText(value)) / 2f
        canvas.drawText(value, x, y, paint)
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        /** How long one row takes to roll, in ms. */
        private const val ROW_DURATION = 500L
    }
}
