/*
 * Replaces a stretch of text with a drawn chip. getSize reports the left margin plus the chip
 * width. draw paints a rounded background, then the optional drawable and the config's text, each
 * vertically centred in the chip. Colours are parsed from config strings with fallbacks; text
 * size, image size, paddings and margins all come from the config in pixels.
 */
package com.welnotix.android.widget.common.span

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat

/**
 * A chip in a line of text, laid out from an [IconTextSpanConfig]: the left margin, then a
 * rounded background holding the picture (if any) and the config's text, within its paddings.
 * The chip is centred on the line, raised by the bottom margin.
 */
class IconTextSpan(context: Context, private val config: IconTextSpanConfig) : ReplacementSpan() {

    /**
     * An image id of 0 means no picture, and iconWidth and iconHeight then add nothing to the
     * chip.
     */
    private val icon: Drawable? = if (config.imageResId != 0) ContextCompat.getDrawable(context, config.imageResId) else null
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    init {
        // A size of 0 or less keeps the paint's default text size.
        if (config.textSizePx > 0) textPaint.textSize = config.textSizePx.toFloat()
        textPaint.color = parse(config.textColor, Color.WHITE)
        backgroundPaint.color = parse(config.backgroundColor, Color.TRANSPARENT)
    }

    /**
     * An empty or unparseable colour string gives the fallback: white for the text, transparent
     * for the background.
     */
    private fun parse(color: String, fallback: Int): Int =
        if (color.isEmpty()) fallback else try { Color.parseColor(color) } catch (e: IllegalArgumentException) { fallback }

    private fun iconWidth(): Int = if (icon == null) 0 else if (config.imageWidthPx > 0) config.imageWidthPx else icon.intrinsicWidth

    private fun iconHeight(): Int = if (icon == null) 0 else if (config.imageHeightPx > 0) config.imageHeightPx else icon.intrinsicHeight

    /**
     * Example: paddings of 8 and 8 px, a 20 px icon and 30 px of text give a 66 px chip; getSize
     * adds the left margin to this.
     */
    private fun chipWidth(): Float =
        config.paddingLeftPx + iconWidth() + textPaint.measureText(config.text) + config.paddingRightPx

    private fun chipHeight(): Float {
        val metrics = textPaint.fontMetrics
        // The content height is the taller of the text's ascent-to-descent height and the icon's
        // height; the vertical paddings are added on top.
        return maxOf(metrics.descent - metrics.ascent, iconHeight().toFloat()) + config.paddingTopPx + config.paddingBottomPx
    }

    /**
     * The text is measured with this span's own paint, not the host paint. fm is not written, so
     * the chip does not change the height of its line.
     */
    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
        (config.marginLeftPx + chipWidth()).toInt()

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        val height = chipHeight()
        // Centres the chip between the line's top and bottom, then lifts it by the bottom margin.
        // For example, top 0, bottom 60 and height 40 give 10, and a 4 px margin moves that to 6.
        val chipTop = top + (bottom - top - height) / 2f - config.marginBottomPx
        val left = x + config.marginLeftPx
        rect.set(left, chipTop, left + chipWidth(), chipTop + height)
        val radius = config.backgroundRadiusPx.toFloat()
        canvas.drawRoundRect(rect, radius, radius, backgroundPaint)
        var contentLeft = left + config.paddingLeftPx
        icon?.let {
            val iconTop = (chipTop + (height - iconHeight()) / 2f).toInt()
            it.setBounds(contentLeft.toInt(), iconTop, contentLeft.toInt() + iconWidth(), iconTop + iconHeight())
            it.draw(canvas)
            contentLeft += iconWidth()
        }
        val metrics = textPaint.fontMetrics
        // Places the text's ascent-to-descent box in the middle of the chip. Ascent is negative,
        // so subtracting it moves from the top of the box down to the baseline.
        val baseline = chipTop + (height - (metrics.descent - metrics.ascent)) / 2f - metrics.ascent
        canvas.drawText(config.text, contentLeft, baseline, textPaint)
    }
}
