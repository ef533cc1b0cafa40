/*
 * Draws concentric circles centred in the view that grow outward frame by frame. redraw seeds one
 * opaque circle at the initial radius, but only when none is active. Each onDraw pass paints every
 * circle with a single shared Paint, grows it by the speed, optionally fades it, and drops it once
 * it passes half the width. It then calls invalidate, so frames keep coming. Styling comes from
 * XML attributes read once in the constructor and applied in init, and drawing uses the size
 * stored by onMeasure. drawOutCircle is a second growth scheme that fades circles by distance to
 * the corner and spawns a new circle every 50 px.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * 功能:音频波动控件
 * </pre>
 *
 */
public class AudioRippleView extends View {
    private Paint mPaint;
    private int mDensity;//监听音频的敏感度
    private float mSpeed;//圆圈扩散速度
    private int mInitedRadius;//初始化时圆圈半径
    private boolean mIsFill;//是否填充
    private boolean mIsAlpha;//扩散时是否透明
    private float mWidth, mHeight;
    private int mColor;
    /**
     * Active circles; drawInCircle mutates and removes entries each frame, and redraw only adds
     * one when this list is empty.
     */
    private List<Circle> mRipples = new ArrayList<>();
    private Context mContext;

    public AudioRippleView(Context context) {
        this(context, null);
    }

    public AudioRippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each attribute falls back to its default when absent: blue, speed 0.6, density 10, and a
        // 30 px initial radius.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.mRippleView);
        mColor = array.getColor(R.styleable.mRippleView_mColor, Color.BLUE);
        mSpeed = array.getFloat(R.styleable.mRippleView_mSpeed, 0.6f);
        mDensity = array.getInt(R.styleable.mRippleView_mDensity, 10);
        mIsFill = array.getBoolean(R.styleable.mRippleView_mIsFill, false);
        mIsAlpha = array.getBoolean(R.styleable.mRippleView_mIsAlpha, false);
        mInitedRadius = array.getDimensionPixelOffset(R.styleable.mRippleView_mInitedRadius, 30);
        // Recycling is only valid after every attribute has been read, since the values are copied
        // into fields first.
        array.recycle();
        init();
    }

    //初始化数据
    private void init() {
        mContext = getContext();
        mPaint = new Paint();
        mPaint.setColor(mColor);
        // A 2dp stroke, e.g. 4 px at density 2, which the drawing code also subtracts from each
        // radius.
        mPaint.setStrokeWidth(DisplayUtils.dp2px(2));
        if (mIsFill) {
            mPaint.setStyle(Paint.Style.FILL);
        } else {
            mPaint.setStyle(Paint.Style.STROKE);
        }
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setAntiAlias(true);
        // From here on mDensity holds pixels rather than the dp value taken from XML.
        mDensity = DisplayUtils.dp2px(mDensity);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawInCircle(canvas);
    }

    private void drawInCircle(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < mRipples.size(); i++) {
            Circle circle = mRipples.get(i);
            mPaint.setAlpha(circle.alpha);
            // The drawn radius is the circle's width minus the stroke, e.g. 30 - 4 = 26 px.
            canvas.drawCircle(mWidth / 2, mHeight / 2, circle.width
                    - mPaint.getStrokeWidth(), mPaint);
            // With mWidth 240 a circle is dropped once its width passes 120.
            if (circle.width > mWidth /2){
                mRipples.remove(i);
            } else {
                if (mIsAlpha){
                    // The fade is linear in the distance grown: with mWidth 240, radius 30 and
                    // width 30 it gives (180/210)*255+20, about 238, and at width 120 it gives
                    // about 129.
                    circle.alpha = (int)((mWidth - mInitedRadius - circle.width
                            ) / (mWidth - mInitedRadius) * 255f + 20);
                }
                // Growth is mSpeed pixels per frame, e.g. 0.6 px with the default.
                circle.width+=mSpeed;
            }
        }
        // Invalidating inside onDraw schedules the next frame unconditionally, so the view keeps
        // redrawing even with no circles.
        invalidate();
        canvas.restore();
    }

    /**
     * Only circles created later by redraw use the new radius.
     */
    public void setInitRadius(int radius){
        this.mInitedRadius = radius;
    }

    /**
     * Returning while circles exist keeps repeated calls from stacking extra circles
     * mid-animation.
     */
    public void redraw() {
        if (mRipples != null && !mRipples.isEmpty()) {
            return;
        }
        if (mRipples == null) {
            mRipples = new ArrayList<>();
        }
        mRipples.clear();
        Circle circle = new Circle(mInitedRadius, 255);
        mRipples.add(circle);
    }

    /**
     * The Paint must be updated too because drawing reads its colour, not mColor; per-circle alpha
     * is still reapplied on each draw.
     */
    public void setColor(int color) {
        this.mColor = color;
        this.mPaint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any mode other than EXACTLY, including AT_MOST, falls back to 120dp and ignores the
        // offered size.
        if (widthMode == MeasureSpec.EXACTLY) {
            mWidth = widthSize;
        } else {
            mWidth = DisplayUtils.dp2px(120);
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            mHeight = heightSize;
        } else {
            mHeight = DisplayUtils.dp2px(120);
        }

        setMeasuredDimension((int) mWidth, (int) mHeight);
    }

    /**
     * width is used as the circle's radius in pixels, before the stroke is subtracted.
     */
    class Circle {
        //圆的大小
        float width;
        //圆的透明度
        int alpha;

        Circle(int width, int alpha) {
            this.width = width;
            this.alpha = alpha;
        }
    }

    /**
     * Half the view diagonal, recomputed on each drawOutCircle pass.
     */
    private int sqrtNumber;

    //绘制向外圈扩大算法
    private void drawOutCircle(Canvas canvas) {
        canvas.save();
        // For a 240x240 view: sqrt(115200)/2 ≈ 169.7, truncated to 169.
        sqrtNumber = (int) ((Math.sqrt(mWidth * mWidth + mHeight * mHeight)) / 2);
        for (int i = 0; i < mRipples.size(); i++) {
            Circle circle = mRipples.get(i);
            mPaint.setAlpha(circle.alpha);
            canvas.drawCircle(mWidth / 2, mHeight / 2, circle.width
                    - mPaint.getStrokeWidth(), mPaint);
            if (circle.width > sqrtNumber) {
                mRipples.remove(i);
            } else {
                // Alpha falls linearly from 255 at width 0 to 0 at sqrtNumber; e.g. width 84 with
                // sqrtNumber 169 gives about 128.
                circle.alpha = (int) (255.0 - circle.width * (255.0 / sqrtNumber));
                circle.width += 1f;
            }
        }
        // The exact comparison with 50 can match because widths step by a whole 1f from an integer
        // start, so new circles appear 50 px apart.
        if (mRipples.size() > 0 && mRipples.get(mRipples.size() - 1).width == 50) {
            Circle circle = new Circle(0, 255);
            mRipples.add(circle);
        }
        invalidate();
        canvas.restore();
    }

}
