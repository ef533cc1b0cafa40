/*
 * Draws a matching animation: rings spread out from a white core circle that shows the current
 * user's avatar, and six small head images drift outward at fixed angles and fade. Each onDraw
 * advances the state by one frame. While mIsDiffuse is set, it schedules the next frame through a
 * Handler message 45 ms later, so the view animates itself once it is first drawn. The rings are
 * held in the parallel lists mAlphas and mWidths, and the heads in the parallel arrays degrees, dx
 * and mBitmaps, which must stay the same length. The avatar arrives from Glide asynchronously and
 * is drawn once mSelfBitmap is set.
 */
package com.valmenix.room.liveroom.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valmenix.room.R
import com.welnotix.android.utils.BitmapUtils
import com.welnotix.android.utils.cache.UserCache
import com.welnotix.android.utils.ext.dp

class StartMatchingAnimView @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    val TAG = "StartMatchingView"
    // Counts frames since the last ring was added; at 20 a new ring starts and the count resets to
    // 0.
    var drawTimes = 0
    var degrees: FloatArray //小头像旋转的角度
    var dx: FloatArray //小头像x轴坐标
    var mMatrix: Matrix
    var startAnim = false
    private var mPaint: Paint? = null
    private val mColor: Int = resources.getColor(R.color.white)
    private val mCoreColor: Int = resources.getColor(R.color.white)
    private val mBitmaps: MutableList<Bitmap> = ArrayList()
    private var mSelfBitmap: Bitmap? = null
    private val mCoreRadius: Float = 30.dp.toFloat()
    private val mDiffuseWidth: Int = 3
    private val mMaxWidth: Int = 170.dp
    private var mIsDiffuse: Boolean = true
    private var mHandler: Handler? = null
    // Frame delay in ms, also used as the divisor that spreads each ring's fade and growth over
    // frames.
    private var intervalTimes: Long = 45
    // mAlphas[i] and mWidths[i] describe ring i, oldest first, so both lists are always changed
    // together.
    private val mAlphas = ArrayList<Int>()
    private val mWidths = ArrayList<Int>()


    init {
        initView()
        // Looper.myLooper()!! requires the view to be built on a thread with a looper; message 1
        // only triggers a redraw, and that redraw schedules the next message.
        mHandler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 1) {
                    postInvalidate()
                }
            }
        }

        // The user's picture is circle-cropped at the core's diameter and then scaled to 45dp;
        // until it arrives mSelfBitmap stays null and onDraw shows only the white core.
        Glide.with(context)
                .asBitmap()
                .load(UserCache.userInfo?.picUrl)
                .override((mCoreRadius * 2).toInt())
                .circleCrop()
                .placeholder(R.drawable.default_avatar_grey)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                        if (!bitmap.isRecycled) {
                            val smallBitmap = BitmapUtils.zoomImg(
                                    bitmap,
                                    45.dp,
                                    45.dp
                            )
                            mSelfBitmap = smallBitmap
                        }
                    }

                })
        // These six images pair by index with degrees and dx, one head per angle; zoomImg must
        // return non-null or the !! throws during construction.
        val one = BitmapUtils.zoomImg(context.resources, R.drawable.bg_head_one, 45.dp, 45.dp)
        mBitmaps.add(one!!)
        val two = BitmapUtils.zoomImg(context.resources, R.drawable.bg_head_two, 45.dp, 45.dp)
        mBitmaps.add(two!!)
        val three = BitmapUtils.zoomImg(context.resources, R.drawable.bg_head_three, 45.dp, 45.dp)
        mBitmaps.add(three!!)
        val four = BitmapUtils.zoomImg(context.resources, R.drawable.bg_head_four, 45.dp, 45.dp)
        mBitmaps.add(four!!)
        val five = BitmapUtils.zoomImg(context.resources, R.drawable.bg_head_five, 45.dp, 45.dp)
        mBitmaps.add(five!!)
        val six = BitmapUtils.zoomImg(context.resources, R.drawable.bg_head_six, 45.dp, 45.dp)
        mBitmaps.add(six!!)
        //小头像旋转的角度
        degrees = floatArrayOf(30F, 60F, 120F, 220F,
                250F, 300F)
        //小头像x轴坐标
        dx = floatArrayOf(
                0f, 0f, 0f, 0f,
                0f, 0f)
        mMatrix = Matrix()
    }

    private fun initView() {
        mPaint = Paint().apply {
            isAntiAlias = true
        }

        mAlphas.add(255)
        mWidths.add(0)
    }

    private fun getRandomX(): Float {
        return (0..30.dp).random().toFloat()
    }

    override fun onDraw(canvas: Canvas) {
        // The first draw starts the frame loop, so the view needs no explicit start() call.
        if (!startAnim) {
            start()
            startAnim = true
        }

        // dx starts as zeros because width is unknown until layout; the first draw places each
        // head between the centre and 30dp to the right of it.
        if (dx[0].toInt() == 0) {
            dx = floatArrayOf(
                    (width / 2 + getRandomX()), (width / 2 + getRandomX()), (width / 2 + getRandomX()), (width / 2 + getRandomX()),
                    (width / 2 + getRandomX()), (width / 2 + getRandomX()))
        }
        mPaint!!.color = mColor
        drawTimes++

        var i = 0
        val n = mAlphas.size
        while (i < n) {
            val alpha = mAlphas.get(i)
            mPaint!!.alpha = alpha
            val ringWidth = mWidths.get(i)
            mPaint?.style = Paint.Style.STROKE
            mPaint?.strokeWidth = 1.dp.toFloat()
            val rectF = RectF(
                    width / 2 - mCoreRadius - ringWidth, height / 2 - mCoreRadius - ringWidth,
                    width / 2 + ringWidth + mCoreRadius, height / 2 + ringWidth + mCoreRadius
            )
            canvas.drawArc(rectF, 0f, 360f, false, mPaint!!)
            if (alpha > 0 && ringWidth < mMaxWidth) {
                // 85 / intervalTimes is Long division, 85 / 45 = 1, so a ring loses one alpha step
                // per frame. Growth per frame is (mMaxWidth - mCoreRadius) / 3 / 45; where 1dp is
                // 1px this is 140 / 3 / 45 ≈ 1.04, truncated, so the width grows by 1 per frame
                // and reaches 170 after 170 frames at alpha 85.
                mAlphas.set(i, (alpha - 85 / intervalTimes).toInt())
                mWidths.set(i, (ringWidth.toFloat() + (mMaxWidth - mCoreRadius) / mDiffuseWidth / intervalTimes.toFloat()).toInt())
            }
            i++
        }

        // With a 45 ms frame, a new ring starts every 20 frames, about every 900 ms.
        if (drawTimes == 20) {
            mAlphas.add(255)
            mWidths.add(0)
            drawTimes = 0
        }

        // Only the oldest ring is dropped, at most one per frame, and at least one ring is always
        // kept.
        if (mWidths.get(0) >= mMaxWidth && mWidths.size > 1) {
            mWidths.removeAt(0)
            mAlphas.removeAt(0)
        }


        //绘制圆
        mPaint!!.alpha = 255
        mPaint!!.color = mCoreColor
        canvas.drawCircle((width / 2).toFloat(), (height / 2).toFloat(), mCoreRadius, mPaint!!)

        //绘制头像
        if (mSelfBitmap != null) {
            canvas.drawBitmap(mSelfBitmap!!, (width / 2 - mSelfBitmap!!.width / 2f), (height / 2 - mSelfBitmap!!.height / 2f), mPaint)
        }


        //朝圆心的小头像
        val y = (height / 2).toFloat()
        var x = 0
        for (degree in degrees) {
            // x is incremented inside the call, so below it x - 1 is the index of the head just
            // drawn.
            drawSmallHead(degree, canvas, dx[x], y, mBitmaps[x++])
            // The step uses integer division before the 1.1 factor; with mMaxWidth at 510px it is
            // 510 / 4 / 45 = 2, so the head moves 2.2px per frame.
            dx[x - 1] = (dx[x - 1] + (mMaxWidth / 4 / intervalTimes.toInt()) * 1.1).toFloat()
            if (dx[x - 1] > (width - 45.dp)) {
                // A head that nears the right edge restarts between the centre and 50dp to the
                // right of it.
                dx[x - 1] = (width / 2 + (0..50.dp).random()).toFloat()
            }
        }
        if (mIsDiffuse) {
            // Removing the pending message first keeps only one scheduled frame, even when onDraw
            // also runs for other invalidations.
            mHandler?.removeMessages(1)
            mHandler?.sendEmptyMessageDelayed(1, intervalTimes)
        }
    }

    // Rotating the canvas about the centre puts x on a ray at the given angle from the centre,
    // with y on the centre line; the bitmap is then turned back by -degree so it appears upright.
    private fun drawSmallHead(degree: Float, canvas: Canvas, x: Float, y: Float, bitmap: Bitmap) {
        canvas.save()
        canvas.rotate(degree, (width / 2).toFloat(), (height / 2).toFloat())
        var alpha: Int
        if (x > 50.dp) {
            // Fades with distance past the centre; for example, x = width/2 + mMaxWidth/2 gives
            // alpha 127. Negative results are clamped to 0 below.
            alpha = ((1 - (x - width / 2) / mMaxWidth) * 255).toInt()
        } else {
            alpha = 255
        }
        if (alpha < 0) alpha = 0
        mPaint?.alpha = alpha
        drawRotateBitmap(canvas, mPaint!!, bitmap, -degree, x, y)
        mPaint?.alpha = 255
        canvas.restore()
    }

    private fun drawRotateBitmap(canvas: Canvas, paint: Paint, bitmap: Bitmap, rotation: Float, posX: Float, posY: Float) {
        val offsetX = (bitmap.width / 2).toFloat()
        val offsetY = (bitmap.height / 2).toFloat()
        // Moves the bitmap's centre to the origin, rotates about it, then moves it back and
        // offsets it by posX, posY, so the image turns in place with its unrotated top-left at the
        // given position.
        mMatrix.postTranslate(-offsetX, -offsetY)
        mMatrix.postRotate(rotation)  //旋转
        mMatrix.postTranslate(offsetX + posX, offsetY + posY)
        canvas.drawBitmap(bitmap, mMatrix, paint)

        // undo the transform so the shared matrix is back to its previous state
        mMatrix.postTranslate(-posX - offsetX, -posY - offsetY)
        mMatrix.postRotate(-rotation)
        mMatrix.postTranslate(offsetX, offsetY)
    }

    fun start() {
        // Sets the flag that onDraw checks before scheduling the next frame, and redraws to resume
        // the loop.
        mIsDiffuse = true
        postInvalidate()
    }

    fun stop() {
        // Only stops the rescheduling; a frame already queued still draws once.
        mIsDiffuse = false
    }
}
