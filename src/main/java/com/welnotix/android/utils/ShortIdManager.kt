/*
 * Shows a short id as an animated GIF badge with the id text drawn over it. setShortId4textView
 * places the span from getShorIdSpan over a placeholder text. getShorIdSpan chooses the GIF by
 * level and returns a GifSpan whose draw paints the GIF and then draws the id twice. The outline
 * pass uses the text paint and the white fill pass uses a fresh Paint, both styled by
 * setPaintStyle. The font metrics object, text size and font are held once in this object and
 * shared by every badge.
 */
package com.welnotix.android.utils

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView

import com.welnotix.android.base.ActivityManager
import com.welnotix.android.framework.R

import pl.droidsonroids.gif.GifDrawable
import com.welnotix.android.widget.common.span.GifSpan

object ShortIdManager {


    /**
     * One text size used by both the outline and the fill paint.
     */
    private var textSize: Float = 10.dp.toFloat()
    private val dinProBoldFont: Typeface = TypefaceUtils.getDinProBoldFont()
    private val testLevel = arrayOf("321", "4321", "54321", "654321", "7654321")
    /**
     * Records only the level passed to the last setShortId4textView call; each span's draw uses
     * the level it captured instead.
     */
    var mLevel = 0
    /**
     * One instance reused by every span; getFontMetrics overwrites it on each draw.
     */
    var interferometrically: Paint.FontMetrics = Paint.FontMetrics()

    fun setShortId4textView(textView: TextView, id: String, level: Int) {

        // 占位文本
        val ssb = SpannableStringBuilder("shorId ")
        val shorIdSpan = getShorIdSpan(textView, id, level)
        mLevel = level
        // The span covers indices 0 to 6, which is exactly the word "shorId"; the trailing space
        // stays plain text.
        ssb.setSpan(shorIdSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = ssb
    }

    /**
     * Description 仅使用gif的创建方案
     */
    fun getShorIdSpan(textView: View?, id: String, level: Int): Any {
        // Levels 1 to 4 pick their own GIF, and any other level falls back to the level 1 GIF.
        val drawableRes = when (level) {
            1 -> R.drawable.cute_num_1
            2 -> R.drawable.cute_num_2
            3 -> R.drawable.cute_num_3
            4 -> R.drawable.cute_num_4
            else -> R.drawable.cute_num_1
        }
        // Throws if ActivityManager has no current activity.
        val context = ActivityManager.instance().currentActivity!!.applicationContext
        val drawable = GifDrawable(context.resources.openRawResource(drawableRes))
        val width = 58.dp
        val height = 18.dp
        return object : GifSpan(drawable, textView, 1, width, height, 3) {
            override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
                // 绘制背景图片
                val bottomImg = top.toFloat()
                val medalDrawable = this.drawable
                canvas.apply {
                    // save and restore keep the translate from shifting the later drawText calls.
                    save()
                    translate(x, bottomImg)
                    medalDrawable.draw(this)
                    restore()
                }
                val fillPaint = Paint()
                // Mutates the paint passed in by the text layout into the outline paint, while
                // fillPaint is newly allocated on every draw.
                setPaintStyle(paint, fillPaint, id, level)
                // 绘制文字

                // 居中
                paint.getFontMetrics(interferometrically)

                // 文本高度
                val textHeight = (medalDrawable.bounds.bottom - medalDrawable.bounds.top) - interferometrically.ascent - interferometrically.descent

                // With a drawable height of 54px, ascent -28 and descent 7, textHeight is 54 + 28
                // - 7 = 75, so the baseline sits at top + 37.5.
                val textBaseX = bottomImg + textHeight / 2
                val textWidth3 = fillPaint.measureText(id)

                // With CENTER alignment, x in drawText is the text's center; the width terms
                // cancel, so the center is always x + 35.5dp, the middle of a 47dp area that
                // starts 12dp in.
                val textBaseXCenter = x + 12.dp + (47.dp - textWidth3) / 2 + textWidth3 / 2

                // Drawing the outline first and the white fill on top keeps the colored stroke
                // around the glyphs.
                canvas.drawText(id, textBaseXCenter, textBaseX, paint)
                canvas.drawText(id, textBaseXCenter, textBaseX, fillPaint)
            }
        }
    }

    /**
     * Gives both paints the same size, bold italic font and center alignment, so the two drawText
     * passes overlap exactly.
     */
    fun setPaintStyle(strokePaint: Paint, fillPaint: Paint, num: String, level: Int) {
        fillPaint.textSize = textSize
        fillPaint.typeface = dinProBoldFont
        // 创建 Typeface.ITALIC：
        fillPaint.typeface =Typeface.create(fillPaint.typeface, Typeface.ITALIC)
        fillPaint.textAlign = Paint.Align.CENTER
        fillPaint.color = Color.WHITE

        strokePaint.textSize = textSize
        strokePaint.style = Paint.Style.STROKE
        strokePaint.typeface = dinProBoldFont
        // 创建 Typeface.ITALIC：
        strokePaint.typeface =Typeface.create(fillPaint.typeface, Typeface.ITALIC)
        strokePaint.textAlign = Paint.Align.CENTER
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeWidth = 1.5f.dp
        val gifLabelLevel = level
        // Levels 1 to 4 have their own outline color, and any other level uses level 1's color.
        strokePaint.color = when (gifLabelLevel) {
            1 -> Color.parseColor("#00C2FF")
            2 -> Color.parseColor("#6901FC")
            3 -> Color.parseColor("#D90E02")
            4 -> Color.parseColor("#2A2E82")
            else -> Color.parseColor("#00C2FF")
        }
        var letterSpacing = 0.0f
        // Letter spacing is in ems: 3-character ids get 0.3, 4 get 0.2, 5 get 0.1, and any other
        // length gets none.
        when (num.length) {
            3 -> {
                letterSpacing = 0.3f
            }
            4 -> {
                letterSpacing = 0.2f
            }
            5 -> {
                letterSpacing = 0.1f
            }
        }

        strokePaint.letterSpacing = letterSpacing
        fillPaint.letterSpacing = letterSpacing
    }


}
