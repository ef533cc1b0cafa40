/*
 * Draws a ring-shaped loading indicator: a background arc, with a progress arc of the same stroke
 * drawn over it from the same start angle. The constructor reads the colors, angles and stroke
 * width once from attributes. onMeasure forces a square size and fits the drawing rectangle inside
 * it. startLoading runs an endlessly restarting animation, and each frame recomputes the progress
 * arc and requests a redraw.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

import androidx.core.content.ContextCompat

import com.welnotix.android.framework.R
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.setGone

class CircleLoadingView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr:Int = 0): View(context, attributeSet, defStyleAttr) {

    private val paint = Paint()
    private val circlePaint = Paint()
    private val circleBgPaint = Paint()
    private val rectF = RectF()
    private var progressColor:Int ?= null
    private var bgColor:Int ?= null
    /**
     * Written only by the animation and read by onDraw, so no progress arc shows until
     * startLoading runs.
     */
    private var progressAngle:Float = 0.0f //进度旋转角度
    private var startAngle:Float = 0.0f //初始角度
    private var sweepAngle:Float = 0.0f //圆环扫过的角度
    private var barWidth:Float = 0.0f //圆环的宽度
    private var progressNum:Int = 0
    private val anim = CircleLoadingAnim()
    private var maxNum:Int = 0
    private var defaultSize:Int = 0

    init{
        initView(attributeSet)
    }

    /**
     * 初始化数据
     *
     * @param attrs
     */
    private fun initView(attrs: AttributeSet?){
        val tp = context.obtainStyledAttributes(attrs, R.styleable.CircleLoadingView)
        progressColor = tp.getColor(R.styleable.CircleLoadingView_progress_color, ContextCompat.getColor(context, R.color.color_CCCCCC))
        bgColor = tp.getColor(R.styleable.CircleLoadingView_bg_color, ContextCompat.getColor(context, R.color.color_EAEAEA))
        // Android measures arc angles clockwise from the 3 o'clock position, so the default of 270
        // starts the ring at 12 o'clock.
        startAngle = tp.getFloat(R.styleable.CircleLoadingView_start_angle, 270.0f)
        sweepAngle = tp.getFloat(R.styleable.CircleLoadingView_sweep_angle, 360.0f)
        barWidth = tp.getDimension(R.styleable.CircleLoadingView_bar_width, 3.0f.dp)
        tp.recycle()

        progressNum = 0
        maxNum = 100
        defaultSize = 100.dp
        paint.apply {
            style = Paint.Style.STROKE
            color = Color.BLUE
        }
        circlePaint.apply {
            style = Paint.Style.STROKE
            color = progressColor!!
            strokeWidth = barWidth
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
        }
        circleBgPaint.apply {
            style = Paint.Style.STROKE
            color = bgColor!!
            strokeWidth = barWidth
            isAntiAlias = true
            strokeCap = Paint.Cap.ROUND
        }
    }

    /**
     * 计算控件大小 由于是圆环，所以尽量设置为正方形
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Each axis is measured on its own and the smaller result wins, so the ring stays
        // circular: an offer of 200px by 120px gives a 120px square.
        val size = Math.min(measureSize(defaultSize, widthMeasureSpec), measureSize(defaultSize, heightMeasureSpec))
        setMeasuredDimension(size, size)

        // The rectangle is inset by half the stroke so the stroke stays inside the view: size 300
        // and barWidth 9 give 4.5..295.5. If the view is smaller than two stroke widths, the
        // earlier rectangle is kept.
        if(size.toFloat() >= barWidth.times(2)){
            rectF.set(barWidth.div(2), barWidth.div(2), size.toFloat().minus(barWidth.div(2)), size.toFloat().minus(barWidth.div(2)))
        }
    }

    /**
     * 计算测量大小
     *
     * @param defaultSize
     * @param measureSpec
     * @return
     */
    private fun measureSize(defaultSize: Int, measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        // UNSPECIFIED keeps the default. AT_MOST caps the default at the offered size, so a 100dp
        // default with 80dp offered gives 80dp. EXACTLY takes the offered size as is.
        var result = defaultSize
        when(mode){
            MeasureSpec.AT_MOST -> result = Math.min(defaultSize, size)
            MeasureSpec.EXACTLY -> result = size
        }
        return result
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //画圆环
        canvas.drawArc(rectF, startAngle, sweepAngle, false, circleBgPaint)
        canvas.drawArc(rectF, startAngle, progressAngle, false, circlePaint)
    }

    /**
     * 设置进度条颜色
     *
     * @param color
     */
    fun setProgressColor(color: Int){
        progressColor = color
        circlePaint.color = progressColor!!
    }

    /**
     * 设置圆环的背景色
     *
     * @param color
     */
    fun setBgColor(color: Int){
        bgColor = color
        circleBgPaint.color = bgColor!!
    }

    /**
     * 开始加载动画
     *
     * @param progressNum
     * @param time 控制加载速度
     */
    fun startLoading(progressNum: Int, time: Int){
        // progressNum out of maxNum (100) sets how much of sweepAngle the arc reaches by the end
        // of each cycle. time is the cycle length in milliseconds, and each repeat grows the arc
        // again from zero.
        this.progressNum = progressNum
        anim.duration = time.toLong()
        anim.repeatCount = Animation.INFINITE
        anim.repeatMode = Animation.RESTART //重新开始
        startAnimation(anim)
    }

    fun cancel() {
        anim.cancel()
        setGone(false)
    }

    inner class CircleLoadingAnim: Animation(){
        override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
            super.applyTransformation(interpolatedTime, t)
            //计算每次旋转角度
            progressAngle = sweepAngle.times(interpolatedTime).times(progressNum).div(maxNum)
            postInvalidate() //重新绘制
        }
    }
}
