/*
 * Renders a small progress bar whose fill is a drawable cropped to the value's share of the width,
 * with a "value/max" label over it. The result is cached in two bitmaps and composited in onDraw.
 * updateProgress rebuilds both bitmaps and invalidates the view. onDraw never recomputes anything,
 * so calling setMaxData alone does not change the display until the next updateProgress.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Xfermode
import android.os.Build
import android.util.AttributeSet
import android.view.View

import com.welnotix.android.R
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.utils.DisplayUtils

class DigitalProgressBar : View {
    var Tag: String = "DigitalProgressBar"
    private var mPaint: Paint? = null
    /**
     * The size comes from fixed dp values (140 by 8) rather than from measurement, and the bitmaps
     * allocated in the constructor keep this size for the view's lifetime.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    var currentDate: Long = 0
    private var maxData: Long = 0
    private var progressBitmap: Bitmap? = null
    private var textBitmap: Bitmap? = null
    private var textCanvas: Canvas? = null
    private var proCanvas: Canvas? = null
    /**
     * Used only while drawing the text bitmap: where label pixels meet opaque fill both are
     * cleared, and elsewhere the label stays black.
     */
    private val xfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.XOR)
    private var srcRect: RectF? = null
    private var dstRect: RectF? = null

    fun setMaxData(num: Long) {
        maxData = num
    }

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mPaint = Paint()
        mPaint?.setAntiAlias(true)
        mPaint?.setTextSize(DisplayUtils.sp2px(8f).toFloat())
        viewWidth = DisplayUtils.dp2px(140)
        viewHeight = DisplayUtils.dp2px(8)
        progressBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        textBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        proCanvas = Canvas(progressBitmap!!)
        textCanvas = Canvas(textBitmap!!)
        // Both rectangles cover the whole bitmap, so drawing into them copies pixels one to one at
        // the top-left.
        srcRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        dstRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
    }

    fun updateProgress(loadingDate: Long) {
        currentDate = loadingDate
        val progressText = StringBuilder()
        progressText.append(loadingDate)
        progressText.append("/")
        progressText.append(maxData)
        // The earlier fill is erased first because a shorter new fill would otherwise leave the
        // old one visible.
        proCanvas!!.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR)
        mPaint!!.setColor(Color.RED)
        // This only logs, and the ratio below is still computed with the zero denominator.
        if (maxData == 0L) {
            LogUtils.e(Tag, "maxData can not be 0")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Example: on a 420 px bar, a value of 50 out of 200 gives 105 px. A result of 0
            // becomes 1, so the drawable is always rendered at least 1 px wide.
            val dowidth = (viewWidth * (loadingDate / maxData.toFloat())).toInt()
            proCanvas!!.let {
                val bit = BitmapUtils.drawableToBitmap(context.getDrawable(R.drawable.bg_level_up_tumb_info), if (dowidth == 0) 1 else dowidth, if (viewHeight == 0) 1 else viewHeight)
                it.drawBitmap(bit, 0f, 0f, mPaint!!)
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                proCanvas!!.drawRoundRect(0f, 0f, viewWidth * (loadingDate / maxData.toFloat()), viewHeight.toFloat(), DisplayUtils.dp2px(6).toFloat(), DisplayUtils.dp2px(6).toFloat(), mPaint!!)
            } else {
                proCanvas!!.drawRect(0f, 0f, viewWidth * (loadingDate / maxData.toFloat()), viewHeight.toFloat(), mPaint!!)
            }
        }
        mPaint!!.setColor(Color.BLACK)
        val fontMetrics = mPaint?.getFontMetrics()
        val fontHeight = fontMetrics!!.bottom - fontMetrics.top
        // The baseline is placed so the span from font top to bottom sits in the middle of the bar
        // height. It can fall outside the bitmap when the font is taller than the bar.
        val textBaseX: Float = viewHeight - (viewHeight - fontHeight) / 2 - fontMetrics.bottom
        textCanvas!!.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR)
        mPaint!!.setColor(Color.BLACK)
        // The label is centred horizontally using its measured width and drawn in black on a
        // cleared, transparent bitmap.
        textCanvas!!.drawText(progressText.toString(), (viewWidth - mPaint!!.measureText(progressText.toString())) / 2, textBaseX, mPaint!!)
        LogUtils.d(Tag, loadingDate.toString())
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The layer is needed so the XOR in the next steps blends only the two cached bitmaps.
        // restoreToCount then merges the result back.
        val sc: Int? = canvas?.saveLayer(srcRect, mPaint!!, Canvas.ALL_SAVE_FLAG)
        canvas?.drawBitmap(progressBitmap!!, null, srcRect!!, mPaint!!)
        mPaint?.setXfermode(xfermode)
        canvas?.drawBitmap(textBitmap!!, null, dstRect!!, mPaint!!)
        mPaint?.setXfermode(null)
        canvas?.restoreToCount(sc!!)
    }
}
