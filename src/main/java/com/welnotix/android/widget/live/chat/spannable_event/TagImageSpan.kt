/*
 * An image span that draws a short text label over its drawable, stretched to the label width and
 * a fixed height. getSize reports getWidth, so layout space and the drawn background match. draw
 * sizes the drawable, centres it vertically in the line, then paints the text on top. Subclasses
 * change measuring by overriding getWidth and getSpanWidth.
 */
package com.welnotix.android.widget.live.chat.spannable_event

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.style.ImageSpan

import com.welnotix.android.utils.DisplayUtils

/**
 * drawable must be non-null; null throws NullPointerException at construction.
 */
open class TagImageSpan(drawable: Drawable?, textStr: String, textColor: Int, textSize: Int, bgHeight: Int) : ImageSpan(drawable!!) {
    /**
     * Holds the label and, with start and end, the range that getSpanWidth measures.
     */
    var text: CharSequence? = null

    protected var mPaddingLeft = DisplayUtils.dp2px(2)
    protected var mPaddingRight = DisplayUtils.dp2px(2)

    protected var start: Int = 0
    protected var end: Int = 0
    protected val mTextSize: Int
    protected val mTextColor: Int
    protected val mBgHeight: Int
    protected var mTextStr: String

    init {
        // textSize is taken in dp, whereas bgHeight below is used as given.
        mTextSize = DisplayUtils.dp2px(textSize)
        mTextColor = textColor
        this.text = textStr
        this.start = 0
        this.end = textStr.length
        // Adds 2 dp above and below; bgHeight 20 with 2 dp = 6 px gives 32.
        mBgHeight = bgHeight + DisplayUtils.dp2px(2) * 2
        mTextStr = textStr

    }

    /**
     * Padding is read on each measure and draw, so set it before layout measures the span.
     */
    fun setPaddingLeft(paddingLeft: Int) {
        mPaddingLeft = paddingLeft
    }

    fun setPaddingRight(paddingRight: Int) {
        mPaddingRight = paddingRight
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
        val textBaseLineY = ((bottom + top) / 2 - (fontTop + fontBottom) / 2).toInt()
        // 文字结束

        canvas.save()
        // 移动画布坐标系层
        val transY: Float = ((bottom - top - drawable.bounds.bottom) / 2 + top).toFloat()

        // Centres the background in the line: top 0, bottom 40 and height 32 give a shift of 4.
        canvas.translate(x, transY)
        drawable.draw(canvas)

        canvas.restore()
        canvas.drawText(mTextStr, x + (itemWidth / 2) + mPaddingLeft, textBaseLineY.toFloat(), paint)
    }

    private val shape: GradientDrawable
        get() = GradientDrawable().apply {
            val radius = 10f
            setCornerRadius(radius)
            setColor(Color.parseColor("#d8d8d8"))
            setStroke(1, Color.parseColor("#b2b2b2"))
        }

    /**
     * fm is left untouched, so line height comes from the text, not the background.
     */
    override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        return getWidth(text, start, end, paint)
    }

    open fun getSpanWidth(paint: Paint): Int {
        val oldTextSize = paint.textSize
        paint.textSize = mTextSize.toFloat()
        // Measures the label's own range; right padding is not used here.
        val width = Math.round(paint.measureText(text, start, end)) + mPaddingLeft * 2
        paint.textSize = oldTextSize
        return width
    }

    open fun getWidth(text: CharSequence, start: Int, end: Int, paint: Paint?): Int {
        return if (paint != null) {
            // Measured range plus twice the left padding; 40.4 px of text with 6 px padding gives
            // 40 + 12 = 52.
            Math.round(paint.measureText(text, start, end)) + mPaddingLeft * 2
        } else {
            0
        }
    }
}
