/*
 * Draws ripple rings centred in the view that grow and fade. addWave appends a ring to two
 * parallel lists, and onDraw paints each ring, moves it outward, dims it and calls invalidate for
 * the next frame. onSizeChanged sets the per-frame fade step from the view width.
 */
package com.welnotix.android.widget.gift.combo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * 波纹View
 */
class WaveCircleView : View {

    var paint: Paint = Paint()
    var rdistance = 2f
    private var aDistance = 1f
    var mWidth: Int = 0
    var mHeight: Int = 0
    var startRadius: Float = 0.toFloat()
    var startAlpha = 240f
    /**
     * Parallel to radiusList: the same index describes the same ring.
     */
    var alphaList: MutableList<Float> = mutableListOf<Float>()
    var radiusList: MutableList<Float> = mutableListOf<Float>()
    var isStarting = true
    var isAutoWave: Boolean = false


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint.setDither(true)
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#922856")

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        this.mWidth = w
        this.mHeight = h
        // Alpha falls to zero over the span from startRadius to half the width; with w=200 and
        // startRadius 0 the step is 240*2/100 = 4.8, so about 50 frames.
        aDistance = startAlpha * rdistance / (w / 2 - startRadius)
    }


    fun setWaveColor(color: Int) {
        paint.color = color
        invalidate()
    }

    fun addWave() {
        radiusList.add(startRadius)
        alphaList.add(startAlpha)
        invalidate()
    }

    protected override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isStarting) {
            return
        }

        // Returning here skips invalidate, so redrawing stops until addWave is called again.
        if (alphaList.isEmpty() || radiusList.isEmpty()) {
            return
        }

        for (i in alphaList.indices) {
            val alpha = alphaList[i]
            paint.alpha = alpha.toInt()
            val radius = radiusList[i]
            canvas.drawCircle(mWidth / 2f, mHeight / 2f, radius, paint)
            // Faded-out waves stay where they are
            if (alpha > 0) {
                if (alpha - aDistance > 0) {
                    alphaList[i] = alpha - aDistance
                } else {
                    alphaList[i] = 0f
                }
                radiusList[i] = radius + rdistance
            }
        }

        // In auto mode a new ring starts once the newest ring passes a quarter of the width.
        if (isAutoWave && radiusList[radiusList.size - 1] >= (mWidth / 4).toFloat()) {
            radiusList.add(startRadius)
            alphaList.add(startAlpha)
        }

        // Only the oldest ring can be removed per frame, once it reaches half the width.
        if (radiusList[0] >= (mWidth / 2).toFloat()) {
            alphaList.removeAt(0)
            radiusList.removeAt(0)
        }

        invalidate()
    }

    /**
     * 根据手机分辨率从dp转成px
     *
     * @param context
     * @param dpValue
     * @return
     */
    fun dip2px(context: Context, dpValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel, so 10dp at density 2.75 gives 28.
        return (dpValue * scale + 0.5f).toInt()
    }
}
