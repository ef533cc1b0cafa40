/*
 * Replaces a text range with its own stored string, drawn inside a rounded background with a fixed
 * corner radius. getSize sets the paint to this span's text size and reserves the measured width
 * plus padding on both sides and both margins. draw then paints the background and the text at
 * that same size, so the two methods must change together.
 */
package com.welnotix.android.widget.common.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan

import com.welnotix.android.utils.ext.dp

/**
 * 圆角 背景
 * **/
class RoundBackgroundColorSpan(
    var textColor: Int,
    var textSize: Float,
    var text: String,
    var bgColor: Int,
    var paddingHorizontal: Int,
    var marginStar:Int,
    var marginEnd:Int
) : ReplacementSpan() {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        paint?.textSize = textSize
        var width = paint?.measureText(text, start, end)?.toInt()
        return width!! + paddingHorizontal*2+marginStar+marginEnd
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val verticalOffset = 2.dp
        paint?.textSize = textSize
        paint?.isAntiAlias = true


        var rectF = RectF()
        rectF.left = x + marginStar
        var fm = paint.fontMetricsInt
        // Half of the line height left over after the font's top-to-descent height, which centers
        // the background on the glyphs; for example, a 40px line and 30px glyphs give 5px above
        // and below.
        var verticalMargin = ((bottom - top - (fm.descent - fm.top)) / 2).toFloat()
        // Only the top edge is raised by verticalOffset, so the background grows 2dp taller
        // upward.
        rectF.top = top + verticalMargin - verticalOffset
        rectF.bottom = bottom - verticalMargin
        rectF.right = rectF.left + paint.measureText(this.text) + paddingHorizontal.times(2)
        paint.color = bgColor
        canvas.drawRoundRect(rectF, CORNER_RADIUS, CORNER_RADIUS, paint)

        paint.color = textColor
        // Integer arithmetic; with ascent -20 and descent 6, ((26 / 2) + (-20)) / 2 is -3, so the
        // baseline is y - 3 minus half of verticalOffset.
        var baseLine = y + ((fm.descent - fm.ascent) / 2 + fm.ascent) / 2 - verticalOffset / 2

        canvas.drawText(
            this.text,
            x + paddingHorizontal + marginStar,
            baseLine.toFloat(),
            paint
        )

    }

    companion object {
        const val CORNER_RADIUS = 30f
    }
}
