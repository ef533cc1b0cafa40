/*
 * Draws a fixed-size progress bar with a centred "value/max" label into two offscreen bitmaps,
 * then blends them onto the screen whenever the view is drawn. setMaxData stores the denominator.
 * updateProgress repaints both bitmaps from the given value and calls invalidate. onDraw only
 * blends the cached bitmaps, so what is shown changes only after updateProgress runs. Both the
 * fill width and the label read maxData at update time, so it has to be set before updateProgress.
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

class DigitalLevelUpProgressBar : View {
    var Tag: String = "DigitalLevelUpProgressBar"
    private var mPaint: Paint? = null
    /**
     * Width and height are fixed from dp values in the constructor and are not taken from the
     * layout, and every bitmap and rectangle below uses them.
     */
    private var viewWidth = 0
    private var viewHeight = 0
    /**
     * Holds the last value passed to updateProgress.
     */
    var currentDate: Long = 0
    private var maxData: Long = 0
    private var progressBitmap: Bitmap? = null
    private var textBitmap: Bitmap? = null
    private var textCanvas: Canvas? = null
    private var proCanvas: Canvas? = null
    /**
     * XOR keeps pixels where only one of bar and text is opaque and clears pixels where both are,
     * so the label shows black over the empty part and as a see-through cut-out over the fill.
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
        mPaint?.setTextSize(DisplayUtils.sp2px(10f).toFloat())
        viewWidth = DisplayUtils.dp2px(230)
        viewHeight = DisplayUtils.dp2px(12)
        // Both bitmaps have the same size as the view rectangle, so onDraw can place either one
        // without scaling.
        progressBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        textBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888)
        proCanvas = Canvas(progressBitmap!!)
        textCanvas = Canvas(textBitmap!!)
        srcRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
        dstRect = RectF(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat())
    }

    fun updateProgress(loadingDate: Long) {
        currentDate = loadingDate
        val progressText = StringBuilder()
        progressText.append(loadingDate)
        progressText.append("/")
        progressText.append(maxData)
        // The CLEAR mode wipes the previous fill to transparent whatever colour is passed.
        proCanvas!!.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR)
        mPaint!!.setColor(Color.RED)
        // The condition is only logged, and the drawing below still divides by maxData.
        if (maxData == 0L) {
            LogUtils.e(Tag, "maxData can not be 0")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The fill width is the value's share of the bar: 3 of 10 on a 690 px bar gives 207
            // px. A zero width is raised to 1 before the drawable is turned into a bitmap.
            var dowidth = (viewWidth * (loadingDate / maxData.toFloat())).toInt()
            proCanvas!!.let {
                val bit = BitmapUtils.drawableToBitmap(context.getDrawable(R.drawable.bg_level_up_tumb), if (dowidth == 0) 1 else dowidth, if (viewHeight == 0) 1 else viewHeight)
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
        // This baseline centres the font box vertically. With height 36, top -28 and bottom 7, the
        // font height is 35 and the baseline is 36 - 0.5 - 7 = 28.5.
        val textBaseX: Float = viewHeight - (viewHeight - fontHeight) / 2 - fontMetrics.bottom
        textCanvas!!.drawColor(Color.WHITE, PorterDuff.Mode.CLEAR)
        mPaint!!.setColor(Color.BLACK)
        // The x offset centres the measured label width inside the bar.
        textCanvas!!.drawText(progressText.toString(), (viewWidth - mPaint!!.measureText(progressText.toString())) / 2, textBaseX, mPaint!!)
        LogUtils.d(Tag, loadingDate.toString())
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The offscreen layer keeps the XOR between the two bitmaps, so whatever is already on the
        // canvas is not cleared where they overlap.
        val sc: Int? = canvas?.saveLayer(srcRect, mPaint, Canvas.ALL_SAVE_FLAG)
        canvas?.drawBitmap(progressBitmap!!, null, srcRect!!, mPaint)
        mPaint?.setXfermode(xfermode)
        canvas?.drawBitmap(textBitmap!!, null, dstRect!!, mPaint)
        mPaint?.setXfermode(null)
        canvas?.restoreToCount(sc!!)
    }
}
