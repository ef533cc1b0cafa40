/*
 * Draws circles centered in the view that grow and fade with each frame. Each wave is one entry at
 * the same index in radiusList and alphaList. addWave appends a wave, and each onDraw paints every
 * wave, then moves it outward by rdistance and fades it by aDistance. The oldest wave is dropped
 * once it reaches half the width, and the view then invalidates itself to keep animating. With
 * isAutoWave set, a new wave starts whenever the newest one reaches a quarter of the width.
 */
package com.valmenix.live.gift.combo

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class WaveCircleView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
  var mWidth = 0
  var mHeight = 0
  var startRadius = 0f
  var startAlpha = 240f
  var alphaList: MutableList<Float> = ArrayList()
  var radiusList: MutableList<Float> = ArrayList()
  var paint: Paint
  var rdistance = 2f
  private var aDistance = 1f
  var isStarting = true
  var isAutoWave = false

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    mWidth = w
    mHeight = h
    // The fade step makes alpha reach zero just as the radius reaches half the width. For example,
    // with w=400, startRadius 0 and rdistance 2, the step is 240*2/200 = 2.4 per frame, so after
    // 100 frames the radius is 200 and alpha is 0.
    aDistance = (startAlpha * rdistance / (w / 2 - startRadius))
  }

  init {
    paint = Paint()
    paint.isDither = true
    paint.isAntiAlias = true
    paint.color = Color.parseColor("#922856")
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

  override fun onDraw(canvas: Canvas) {
    super.onDraw(canvas)
    if (!isStarting) return
    if (alphaList.isEmpty() || radiusList.isEmpty()) return
    for (i in alphaList.indices) {
      val alpha = alphaList[i]
      paint.alpha = alpha.toInt()
      val r = radiusList[i]
      // The 2.toFloat() turns this into float division, so the center keeps its half pixel on odd
      // sizes.
      canvas.drawCircle(mWidth / 2.toFloat(), mHeight / 2.toFloat(), r, paint)
      if (alpha > 0f) {
        alphaList[i] =
          if (alpha - aDistance > 0f) (alpha - aDistance) else 0f
        radiusList[i] = r + rdistance
      }

    }
    if (isAutoWave) {
      // mWidth / 4 is integer division, and it spaces the automatic waves a quarter of the width
      // apart.
      if (radiusList[radiusList.size - 1] >= mWidth / 4) {
        radiusList.add(startRadius)
        alphaList.add(startAlpha)
      }
    }
    //扩散的波长宽度为整个View的半径
    if (radiusList[0] >= mWidth / 2) {
      alphaList.removeAt(0)
      radiusList.removeAt(0)
    }
    // Redrawing stops only through the early returns above: once isStarting is false or the lists
    // are empty.
    invalidate()
  }


  /**
   * Adding 0.5 before truncating rounds a positive pixel value to the nearest integer.
   */
  fun dip2px(context: Context, dpValue: Float): Int {
    val scale = context.resources.displayMetrics.density
    return (dpValue * scale + 0.5f).toInt()
  }
}
