/*
 * Image view that erases a slanted strip at its left and right edges, so the image takes a
 * parallelogram or trapezoid outline. The four edge offsets come from XML attributes.
 * onSizeChanged rebuilds one closed quadrilateral per side from them and the current size. onDraw
 * then paints both paths over the drawn image with SRC_IN, so the image pixels inside them are
 * replaced by the paint's color.
 */
package com.welnotix.android.widget.shape

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.welnotix.android.framework.R

/**
 * 平行四边形的ImageView
 */
class ClipImageView : AppCompatImageView {
    /**
     * Read with getDimension, so these hold pixels; 0 on a side leaves that corner uncut.
     */
    var topLeftClipDp = 0f;
    var topRightClipDp = 0f;

    var bottomLeftClipDp = 0f;
    var bottomRightClipDp = 0f;

    var mLeftPath = Path()
    var mRightPath = Path()
    var mPaint: Paint
    var mode_scr_in = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)


    constructor(context: Context) : this(context, null)

    constructor(context: Context, set: AttributeSet?) : this(context, set, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val a: TypedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ClipImageView, defStyleAttr, 0)
        try {
            topLeftClipDp = a.getDimension(R.styleable.ClipImageView_topLeftClipDp, 0f)
            topRightClipDp = a.getDimension(R.styleable.ClipImageView_topRightClipDp, 0f)
            bottomLeftClipDp = a.getDimension(R.styleable.ClipImageView_bottomLeftClipDp, 0f)
            bottomRightClipDp = a.getDimension(R.styleable.ClipImageView_bottomRightClipDp, 0f)
        } finally {
            a.recycle()
        }
        mPaint = Paint();
        mPaint.setAntiAlias(true)

        mPaint.setDither(true)
        mPaint.setColor(Color.parseColor("#00FFFFFF"))
        // Draws on a software layer so the SRC_IN paint in onDraw blends with the image drawn
        // beneath it.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null)
    }

    var mWidth = 0

    var mHeight = 0


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w;
        mHeight = h;
        drawPointPath()
    }

    /**
     * 获取平行四边形的path
     */
    private fun drawPointPath() {
        mLeftPath.reset();
        mLeftPath.moveTo(0f, 0f);
        // With topLeft 20, bottomLeft 0 and height 100, the left path is the triangle (0,0),
        // (20,0), (0,100), which cuts only the top-left corner along a slant.
        mLeftPath.lineTo(topLeftClipDp, 0f);
        mLeftPath.lineTo(bottomLeftClipDp, mHeight.toFloat());
        mLeftPath.lineTo(0f, mHeight.toFloat());
        mLeftPath.close();
        mRightPath.reset();
        // The right strip mirrors the left one, with its offsets measured inward from the width.
        mRightPath.moveTo(mWidth - topRightClipDp, 0f);
        mRightPath.lineTo(mWidth.toFloat(), 0f);
        mRightPath.lineTo(mWidth.toFloat(), mHeight.toFloat());
        mRightPath.lineTo(mWidth - bottomRightClipDp, mHeight.toFloat());
        mRightPath.close();
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The paths stay empty until the first size change; the transfer mode is cleared after
        // drawing so the paint carries no mode between draws.
        mPaint.setXfermode(mode_scr_in)
        canvas?.drawPath(mLeftPath, mPaint);
        canvas?.drawPath(mRightPath, mPaint);
        mPaint.setXfermode(null);
    }

}
