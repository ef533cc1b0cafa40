/*
 * Draws text with an outline: each onDraw refreshes a separate stroke paint from the view's own
 * paint through initPaint, draws the text in stroke style centred on the baseline, then lets the
 * superclass paint the fill on top. When needItalic is set, onMeasure and setText widen the view
 * by an amount that grows with the text length, and onDraw shifts the canvas left by half that
 * amount. Any typeface passed in is replaced by the one from TypefaceUtils.getDinProBoldFont().
 */
package com.welnotix.android.widget.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DisplayUtils
import com.welnotix.android.utils.TypefaceUtils

class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatTextView(context, attrs, defStyle) {
    private var strokePaint: TextPaint? = TextPaint()
    //是否需要斜体
    var needItalic = false
    /**
     * Stroke width in pixels, read from the mstrokeWidth attribute with a default of 3.
     */
    var mStrokeWidth = 3

    //默认边线的颜色
    private var defaultStrokeColor = 0

    init {
        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.StrokeTextView)
        needItalic =
            typedArray.getBoolean(R.styleable.StrokeTextView_needItalic, false)
        mStrokeWidth = typedArray.getInt(R.styleable.StrokeTextView_mstrokeWidth, 3)
        typedArray.recycle()
        initPaint()
        // This runs after initPaint, but the colour is applied anyway because onDraw calls
        // initPaint again.
        defaultStrokeColor = Color.parseColor("#FFDF9F38")
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(TypefaceUtils.getDinProBoldFont())
    }


    var addWidth = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (needItalic && addWidth == 0) {
            // Example: with 4 characters this is dp2px(11) + 4 × dp2px(5), i.e. 31dp in pixels.
            // The addWidth == 0 check means it is computed only once here.
            addWidth =
                DisplayUtils.dp2px(11f).toInt() + (text?.length ?: 1) * DisplayUtils.dp2px(5f).toInt()
            // The width setter fixes the view at exactly this many pixels.
            width = measuredWidth + addWidth
            LogUtils.d("StrokeTextView","${hashCode()}  $addWidth")
        }
    }

    override fun setText(mtext: CharSequence?, type: TextView.BufferType?) {
        if (needItalic) {
            // Here text is still the old value, because super.setText runs below. The width is
            // recomputed only when the character count changes.
            if (text?.length != mtext?.length) {
                addWidth =
                    DisplayUtils.dp2px(11f).toInt() + (mtext?.length
                        ?: 1) * DisplayUtils.dp2px(5f).toInt()
                width = paint.measureText(mtext?.toString() ?: "").toInt() +
                    compoundPaddingLeft + compoundPaddingRight + addWidth
                LogUtils.d("StrokeTextView","${hashCode()}  $addWidth")
            }
        }

        super.setText(mtext, type)
    }

    override fun onDraw(canvas: Canvas) {
        // Both the stroke and super's fill draw in this shifted space, moved left by half the
        // italic padding.
        canvas.translate(-addWidth/2f,0f)
        // Runs on every draw so the stroke paint follows the current text size, flags and alpha.
        val text = initPaint() //text 就是要画的text
        val width = width.toFloat()
        canvas.drawText(
            text,
            (width - strokePaint!!.measureText(text)) / 2, //此处基线左边是横坐标
            baseline.toFloat(),
            strokePaint!!
        )
        super.onDraw(canvas)
    }

    private fun initPaint(): String {
        val paint = paint
        if (strokePaint == null) {
            strokePaint = TextPaint()
        }
        //设置StrokeTextView的画笔
        if (strokePaint != null) {
            strokePaint!!.textSize = paint.textSize
            strokePaint!!.typeface = paint.typeface
            strokePaint!!.flags = paint.flags
            strokePaint!!.alpha = paint.alpha
            // setStrokeColor does not invalidate, so a new colour first shows on the next draw.
            strokePaint!!.style = Paint.Style.STROKE
            strokePaint!!.color = defaultStrokeColor
            strokePaint!!.strokeWidth = mStrokeWidth.toFloat()
            if (needItalic) {
                paint.setTypeface(Typeface.create(paint.getTypeface(), Typeface.ITALIC))
                // Centring the fill lines it up with the stroke, which onDraw centres across the
                // width.
                gravity = Gravity.CENTER
            }
        }
        return text.toString()
    }

    fun setStrokeColor(color: Int) {
        defaultStrokeColor = color
    }
}
