/*
 * Tag span that draws text centred over its drawable background, sized with separate left and
 * right padding instead of the parent's doubled left padding.
 */
package com.welnotix.android.widget.live.chat.spannable_event

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable

class CenterTagImageSpan(drawable: Drawable?, textStr: String, textColor: Int, textSize: Int, bgHeight: Int) : TagImageSpan(drawable, textStr, textColor, textSize, bgHeight) {

    /**
     * Measures at the tag's own text size, then restores the caller's size so the paint is left
     * unchanged.
     */
    override fun getSpanWidth(paint: Paint): Int {
        val oldTextSize = paint.textSize
        paint.textSize = mTextSize.toFloat()
        val width = Math.round(paint.measureText(text, start, end)) + mPaddingLeft + mPaddingRight
        paint.textSize = oldTextSize
        return width
    }

    /**
     * Uses paint's current text size; a null paint gives 0.
     */
    override fun getWidth(text: CharSequence, start: Int, end: Int, paint: Paint?): Int {
        return if (paint != null) {
            Math.round(paint.measureText(text, start, end)) + mPaddingLeft + mPaddingRight
        } else {
            0
        }
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint,
    ) {

        // Measured before textSize is changed below, so the width uses the caller's paint size.
        val itemWidth = getWidth(text, start, end, paint)
        val drawable = getDrawable()
        drawable.setBounds(0, 0, itemWidth, mBgHeight)

        // 文字开始
        paint.color = mTextColor
        paint.textSize = mTextSize.toFloat()
        paint.textAlign = Paint.Align.CENTER
        val fontMetrics = paint.fontMetrics
        val fontTop = fontMetrics.top
        val fontBottom = fontMetrics.bottom
        // This centres the glyph extent between top and bottom. For example, top 0, bottom 40 and
        // metrics -30/8 give 20 - (-11) = 31.
        val textBaseLineY = ((bottom + top) / 2 - (fontTop + fontBottom) / 2).toInt()
        // 文字结束
        canvas.save()
        // 移动画布坐标系层
        val transY: Float = ((bottom - top - drawable.bounds.bottom) / 2 + top).toFloat()
        canvas.translate(x, transY)
        drawable.draw(canvas)

        canvas.restore()
        // Drawn after restore, in line coordinates; with CENTER alignment this is the tag's
        // midpoint. The paint keeps the colour, size and alignment set above.
        canvas.drawText(mTextStr, x + (itemWidth / 2), textBaseLineY.toFloat(), paint)
    }
}
