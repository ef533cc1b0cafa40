/*
 * Draws expanding, fading rings at the centre of the view. addWave pushes a ring at startRadius
 * and startAlpha. Each onDraw paints every ring, grows its radius by rdistance, lowers its alpha
 * by alphaStep, and then invalidates again, so frames keep coming while any ring remains.
 * alphaList and radiusList are parallel lists indexed together. The oldest ring is dropped once
 * its radius reaches half the width. With autoWave set, a new ring is added each time the newest
 * one has spread to a quarter of the width.
 */
package com.welnotix.android.widget.gift_combo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import kotlin.jvm.JvmOverloads

class WaveCircleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    var mWidth: Int = 0
    var mHeight: Int = 0
    /**
     * Paint alpha on the 0 to 255 scale.
     */
    var startAlpha = 240f
    var startRadius = 0f
    var alphaList = mutableListOf<Float>()
    var radiusList = mutableListOf<Float>()
    var paint:Paint = Paint()
    /**
     * Pixels a ring grows per frame.
     */
    var rdistance = 2f
    private var alphaStep = 1f
    var starting = true
    var autoWave = false

    init {
        paint.isDither = true
        paint.isAntiAlias = true
        paint.color = Color.parseColor("#922856")
    }

    fun addWave() {
        radiusList.add(startRadius)
        alphaList.add(startAlpha)
        invalidate()
    }
    fun dpToPx(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Stops drawing and the redraw loop but keeps the lists, so the rings resume when starting
        // becomes true again.
        if (!starting) {
            return
        }

        var needInvalidate = (alphaList?.isNotEmpty() == true) and (radiusList?.isNotEmpty() == true)

        if (needInvalidate) {
            val size = alphaList.size
            if (size > 0) {
                for (i in 0 until  size) {
                    val alpha = alphaList[i]
                    paint.alpha = alpha.toInt()
                    val radius = radiusList[i]
                    canvas!!.drawCircle(
                        mWidth / 2f,
                        mHeight / 2f,
                        radius, paint
                    )
                    // A ring that has faded to 0 stops growing.
                    if (alpha > 0) {
                        alphaList[i] = if (alpha - alphaStep > 0) alpha - alphaStep else 0f
                        radiusList[i] = radius + rdistance
                    }
                }
            }

            if (autoWave) {
                val lastRadius = radiusList[radiusList.size - 1]
                // mWidth / 4 is integer division.
                if (lastRadius >= mWidth / 4 ) {
                    radiusList.add(startRadius)
                    alphaList.add(startAlpha)
                }
            }

            // Only the oldest ring is checked, so at most one ring is removed per frame.
            if (radiusList[0] >= (mWidth / 2)) {
                alphaList.removeAt(0)
                radiusList.removeAt(0)
            }

            invalidate()
        }

    }

    /**
     * With w = 200 and startRadius = 60, alphaStep is 240 × 2 / (100 − 60) = 12, so a ring fades
     * out over 20 frames, or 40 px of growth.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        mWidth = w
        mHeight = h

        // Fade step so a wave is fully transparent when it reaches the edge
        alphaStep = startAlpha * rdistance/ (w / 2 - startRadius)

    }

    fun setWaveColor(color: Int) {
        paint.color = color
        invalidate()
    }
}
