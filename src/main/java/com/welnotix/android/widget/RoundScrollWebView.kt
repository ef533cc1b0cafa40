/*
 * A web view that can clip its drawing to a rectangle with its own radius for each corner.
 * setRadius fills radiusArray and turns clipping on, and onMeasure records the size. onDraw builds
 * the clip path from that size and the current scroll offset before the content is drawn. Scroll
 * changes are also passed on to mScrollInterface.
 */
package com.welnotix.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView

class RoundScrollWebView : WebView {

    constructor(context: Context) : super(context) {
        // Needed so that onDraw runs and the clip can be applied.
        setWillNotDraw(false)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        setWillNotDraw(false)
    }

    /**
     * Holds x and y radius pairs in the order Path.addRoundRect expects. These defaults are used
     * only if openRadius is set to true without calling setRadius.
     */
    private val radiusArray = floatArrayOf(18f, 18f, 18f, 18f, 0f, 0f, 0f, 0f) // 左上角，右上角，右下角，左下角

    private var path = Path()

    private var roundRectF = RectF()

    private var vWidth = 0

    private var vHeight = 0

    private var x = 0

    private var y = 0

    /**
     * 是否开启圆角
     */
    var openRadius = false

    /**
     * 设置圆角，先设置了该属性，才开启圆角。
     *
     * @param leftTop 左上角的圆角弧度。
     * @param rightTop 右上角的圆角弧度。
     * @param rightBottom 右下角的圆角弧度。
     * @param leftBottom 左下角的圆角弧度。
     */
    fun setRadius(leftTop: Float, rightTop: Float, rightBottom: Float, leftBottom: Float) {
        openRadius = true
        // Each corner gets the same x and y radius, so every corner is a circular arc.
        radiusArray[0] = leftTop
        radiusArray[1] = leftTop
        radiusArray[2] = rightTop
        radiusArray[3] = rightTop
        radiusArray[4] = rightBottom
        radiusArray[5] = rightBottom
        radiusArray[6] = leftBottom
        radiusArray[7] = leftBottom
        postInvalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        vWidth = measuredWidth
        vHeight = measuredHeight
    }

    var mScrollInterface: ScrollInterface? = null

    interface ScrollInterface {
        fun onSChanged(scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        mScrollInterface?.onSChanged(l, t, oldl, oldt)
    }

    /** 透明背景  */
    fun setTransparentWeb() {
        // A colour value of 0 is fully transparent.
        setBackgroundColor(0)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        if (openRadius) {
            // The canvas is in content coordinates, so offsetting by the scroll position keeps the
            // rounded clip over the visible area instead of the top of the page.
            x = scrollX
            y = scrollY
            roundRectF.set(x.toFloat(), y.toFloat(), (x + vWidth).toFloat(), (y + vHeight).toFloat())
            path.reset()
            path.addRoundRect(roundRectF, radiusArray, Path.Direction.CW)
            canvas.clipPath(path)
        }
        super.onDraw(canvas)
    }
}
