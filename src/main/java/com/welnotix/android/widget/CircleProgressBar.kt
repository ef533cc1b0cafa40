/*
 * Draws a progress arc for a percentage, starting at 12 o'clock and going clockwise, centered in
 * the view with a fixed radius. Attributes supply the radius, stroke width and colors once at
 * construction, and initVariable builds the paints from them. setProgress stores the value and
 * schedules a redraw that recomputes the arc from it.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.welnotix.android.framework.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.dp

import kotlin.math.abs

class CircleProgressBar @JvmOverloads constructor( context: Context, attrs:AttributeSet ?=null) : View(context, attrs) {

    /**
     * 按照布局中的值，配置各个引用的变量名。
     * pxxxx其实还是style资源中所配置的
     */
    private var radius: Float = 0f
    private var mstrokeWidth:Float = 0f
    //圆形轨迹的颜色
    private var ringColor = 0
    //文字的颜色
    private var textColor= 0

    /**
     * 配置Paint，先初始化几个Paint
     * textPaint 用于测量文字，
     * ringPaint 用于画进度圆环
     */
    private var textPaint: Paint? = null
    private var ringPaint: Paint? = null

    private var txtHeight:Float = 0f
    private var txtWidth:Float = 0f
    init {
        initAttrs(context, attrs)
        initVariable()
    }
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.CircleProgressbar, 0, 0)
        radius = typedArray.getDimension(R.styleable.CircleProgressbar_pradius, 31f.dp)
        mstrokeWidth = typedArray.getDimension(R.styleable.CircleProgressbar_pstrokeWidth,2f.dp)
        ringColor = typedArray.getColor(R.styleable.CircleProgressbar_pringColor,15612484)
        textColor = typedArray.getColor(R.styleable.CircleProgressbar_ptextColor, 15612484)
        typedArray.recycle()
    }
    private fun initVariable() {
        ringPaint = Paint()
        textPaint = Paint()
        ringPaint?.run {
            isAntiAlias = true
            isDither = true
            color = ringColor
            strokeCap = Paint.Cap.ROUND
            strokeWidth = mstrokeWidth
            isAntiAlias = true
            style = Paint.Style.STROKE
        }
        textPaint?.run {
            isAntiAlias = true
            color = textColor
            textSize = radius/2
        }
        val fontMetrics = textPaint!!.fontMetrics
        // Gives the full text line height, since descent is positive and ascent negative relative
        // to the baseline: ascent -12 and descent 3 give 15.
        txtHeight = fontMetrics.descent+abs(fontMetrics.ascent)
    }
    override fun onDraw(canvas: Canvas) {
        //currentProgress为负数时不绘制
        if (currentProgress >= 0) {
            ringPaint!!.alpha = 255
            // The oval is centered in the view and shrunk by 1dp on each side. width/2 and
            // height/2 are integer divisions, so odd sizes round the center down.
            val oval = RectF(width/2 - radius +  1.dp,
                    height/2 - radius + 1.dp,
                    width/2 + radius - 1.dp,
                    height/2 + radius - 1.dp
            )
            //绘制进度圆弧
            val angle = currentProgress.toFloat() / totalProgress * 360
            canvas.drawArc(oval, -90f, angle, false, ringPaint!!)

            //测量数字宽度
            val progress = "$currentProgress%"
            txtWidth = textPaint!!.measureText(progress, 0, progress.length)
        }
    }

    private val totalProgress = 100
    private var currentProgress: Int = 0
    /**
     * A negative value hides the arc on the next draw. postInvalidate lets this be called off the
     * UI thread.
     */
    fun setProgress(progress: Int){
        LogUtils.i("CircleProgressBar", "progress:${progress}")
        currentProgress = progress
        postInvalidate()
    }
}
