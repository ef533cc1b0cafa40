/*
 * Draws a countdown wedge that shrinks from a full circle to nothing over a given number of
 * seconds. start posts the first Handler message. Each message recomputes the angle from elapsed
 * wall-clock time and invalidates, and each onDraw posts the next message while the countdown
 * runs, so the two drive each other about every intervalTimes ms. When the angle reaches zero,
 * onDraw resets the state so start can run again.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View

import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.ext.dp
import com.welnotix.android.utils.ext.parseColor

class FeedGameCDView : View {
    private val paint = Paint()
    private val rectF = RectF()
    var TAG = ""
    var frameRate = 30 //绘制的帧率
    var sweepAngle = 360.toFloat()
    /**
     * This is computed once from the initial frameRate (1000 / 30 = 33 ms), so changing frameRate
     * later does not change it.
     */
    private var intervalTimes: Int = 1000/frameRate
    private var totalSeconds = 1
    var times = 0
    var stop = true
    var startAngle = 0f
    var startTime : Long = 0

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        paint.isAntiAlias = true
        TAG = "FeedGameCDView"
    }

    fun start(seconds:Int): Boolean {
        totalSeconds = seconds
        // A run is accepted only when the wedge is full, which holds before the first run and
        // after onDraw resets. A call during a countdown returns false, but totalSeconds has
        // already been overwritten by then.
        if (sweepAngle == 360f) {
            myHandler.sendEmptyMessageDelayed(1, intervalTimes.toLong())
            times = 0
            stop = false
            startTime = System.currentTimeMillis()
            LogUtils.i(TAG, "start:${startTime}"+"  totalSeconds:${totalSeconds} intervalTimes:${intervalTimes}")
            return true
        }
        return false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx: Float = width / 2f
        val cy: Float = height / 2f
        // The wedge radius is fixed at 100 dp around the view centre, whatever the view size.
        val radius = 100.dp.toFloat()
        rectF.set(cx - radius, cy - radius, cx + radius, cy + radius)
        paint.color = "#000000".parseColor(30)
        canvas.save()
        canvas.translate(cx, cy)
        // Mirroring and then rotating about the centre makes the wedge start at the bottom and
        // sweep counterclockwise on screen.
        canvas.scale(-1f, 1f)
        canvas.translate(-cx, -cy)
        canvas.rotate(90f, cx, cy)
        canvas.drawArc(rectF, startAngle, if (stop) 0f else sweepAngle, true, paint)
        canvas.restore()

        if (!stop) {
            myHandler.sendEmptyMessageDelayed(1, intervalTimes.toLong())
        }
        // After the final zero-angle frame, the state returns to a full angle with stop set, which
        // hides the wedge and ends the message loop.
        if (sweepAngle <= 0) {
            sweepAngle = 360f
            times = 0
            stop = true
        }
    }

    private fun setmSweepAngle(sweepAngle: Float) {
        this.sweepAngle = sweepAngle
        invalidate()
    }

    /**
     * Looper.myLooper() is asserted non-null, so the view must be created on a thread that has a
     * Looper.
     */
    private val myHandler = Handler(Looper.myLooper()!!) {
        if(it.what == 1) {
            val passtime = (System.currentTimeMillis() - startTime)/1000f
            // With 10 s total and 2.5 s elapsed, the angle is 360 - 0.25 * 360 = 270 degrees. It
            // is clamped at 0 on the next line.
            val angle = 360 - passtime / totalSeconds * 360f
            setmSweepAngle(angle.coerceAtLeast(0f))
            if(angle <= 0) {
                LogUtils.i(TAG, "end:${System.currentTimeMillis()}  time: ${System.currentTimeMillis() - startTime}")
                startTime = 0
            }
            times++
        }
        true
    }
}
