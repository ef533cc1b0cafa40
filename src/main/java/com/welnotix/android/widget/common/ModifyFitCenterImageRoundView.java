/*
 * Draws its bitmap clipped to a rounded rectangle inside the padding, with an optional border and
 * a darker tint while pressed. Radii, border and touch effect come from the RoundAngleImageView
 * attributes. A radius left at zero is recomputed in onMeasure as half the content size, giving an
 * ellipse. draw builds a shader matrix that fits the bitmap centred into the padded area, and
 * processScaleType replaces it for CENTER, CENTER_CROP and CENTER_INSIDE.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welnotix.android.R;

public class ModifyFitCenterImageRoundView extends ModifyFitCenterImageView {

    /**
     * When true, a press tints the image through BG_PRESSED.
     */
    private boolean mTouchEffect = false;

    private boolean isPressed = false;
    
    /**
     * Colour matrix that subtracts 25 from red, green and blue and leaves alpha as is.
     */
    public final float[] BG_PRESSED = new float[] { 1, 0, 0, 0, -25, 0, 1, 0, 0, -25, 0, 0, 1, 0, -25, 0, 0, 0, 1, 0 };

    /**
     * Identity colour matrix, so unpressed drawing keeps the bitmap's colours.
     */
    public final float[] BG_NOT_PRESSED = new float[] { 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

    private int mBorderWidth;

    /**
     * 最终的圆角的大小
     */
    private int mXRadius;
    private int mYRadius;

    /**
     * Radii as read from attributes; zero tells onMeasure to derive mXRadius and mYRadius from the
     * measured size.
     */
    private int mInitXRadius;
    private int mInitYRadius;

    /**
     * Border colour resolved per drawable state; it stays white unless the attributes supply a
     * list.
     */
    private ColorStateList mBorderColor = ColorStateList.valueOf(0xFFFFFFFF);

    public ModifyFitCenterImageRoundView(Context context) {
        super(context);
        init(context, null);
    }

    public ModifyFitCenterImageRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ModifyFitCenterImageRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
            // RoundAngleImageView 属性下标
            mXRadius = a.getDimensionPixelSize(11, mXRadius);
            mYRadius = a.getDimensionPixelSize(12, mYRadius);

            mInitXRadius = mXRadius;
            mInitYRadius = mYRadius;

            // Index 4 gives the border width, 0 the colour list and 10 the touch-effect flag; each
            // keeps its field default when absent.
            mBorderWidth = a.getDimensionPixelSize(4, mBorderWidth);
            ColorStateList borderColor = a.getColorStateList(0);
            if (borderColor != null) {
                mBorderColor = borderColor;
            }

            mTouchEffect = a.getBoolean(10, mTouchEffect);

            // The TypedArray must be recycled once read so the framework can reuse it.
            a.recycle();
        }

    }

    /**
     * 对于Padding我们一般会考虑处理，但是对于margin通常忽略,这里我们将padding考虑进去
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int contentWidth = getMeasuredWidth() - paddingLeft - paddingRight;
        int contentHight = getMeasuredHeight() - paddingTop - paddingBottom;

        // Example: width 120 with 10px left and right padding gives content 100 and mXRadius 50,
        // so a square view with no radius attributes draws a circle.
        if (mInitXRadius == 0) {
            mXRadius = contentWidth / 2;
        }

        if (mInitYRadius == 0) {
            mYRadius = contentHight / 2;
        }
    }

    /**
     * super.draw is not called, so this method paints only the rounded bitmap and the border.
     */
    @Override
    public void draw(Canvas canvas) {
        // 只处理BitmapDrawable, 其他类型的drawable不绘制
        Drawable mDrawable = getDrawable();
        // Any drawable that is not a BitmapDrawable leaves the view blank.
        if (mDrawable != null && !(mDrawable instanceof BitmapDrawable))
            return;

        if (mDrawable == null) {
            // With no drawable set, the default_user_bg resource is used, cast to BitmapDrawable.
            mDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.default_user_bg);
        }

        // 获取到drawable 我们要获取到bitmap来创建一个shader对象，这样我们才能完全填充且居中
        Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
        if (mBitmap == null) {
            return;
        }
        // 创建我们获取到的bitmap的shader着色器TileMode指定为边缘拉伸
        BitmapShader mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        // 我们创建一个矩阵matrix用于移动图片的位置使位图居中填充
        Matrix matrix = new Matrix();
        // 我们调用该方法然后得到一个matrix,使得第一个参数缩放填充到第二个参数形成的目标空间内，将原图居中，此过程还会进行缩放的处理，
        // 因此图片还会发生一定的伸缩 简单点就是将整个图片居中
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        // The view minus its padding; both the centred fit and the rounded rectangle use it.
        RectF mViewRect = new RectF(paddingLeft, paddingTop, viewWidth - paddingRight,
                viewHeight - paddingBottom);

        int bitmapWidth = ((BitmapDrawable) mDrawable).getBitmap().getWidth();
        int bitmapHeight = ((BitmapDrawable) mDrawable).getBitmap().getHeight();
        RectF mBitmapRect = new RectF(0, 0, bitmapWidth, bitmapHeight);
        matrix.setRectToRect(mBitmapRect, mViewRect, Matrix.ScaleToFit.CENTER);

        // processScaleType measures against the full view, not the padded rect, and its set calls
        // discard the fit-centre matrix. Every other scale type keeps the fit-centre placement.
        processScaleType(matrix, bitmapWidth, bitmapHeight, viewWidth, viewHeight);

        // 最后我们需要在创建一个Paint 的 rect的宽高范围 通过构造方法传递给paint 标志位
        mBitmapShader.setLocalMatrix(matrix);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置抗锯齿
        mPaint.setShader(mBitmapShader);// 设置画笔的BitmapShader
        // 设置点击效果, 当被点击时，我们改变画笔的ColorMatrix
        if (mTouchEffect && isPressed) {
            mPaint.setColorFilter(new ColorMatrixColorFilter(BG_PRESSED));
        } else {
            mPaint.setColorFilter(new ColorMatrixColorFilter(BG_NOT_PRESSED));
        }

        // 根据我们的圆角宽高以及 画笔 绘制一个圆角矩形,这就是为什么我们需要一个rect的原因
        canvas.drawRoundRect(mViewRect, mXRadius, mYRadius, mPaint);
        if (mBorderWidth > 0) {
            Paint borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(mBorderColor.getColorForState(getDrawableState(), Color.WHITE));
            borderPaint.setStrokeWidth(mBorderWidth);
            RectF strokeRect = new RectF();
            strokeRect.set(mViewRect);
            // A stroke is centred on its path, so insetting by half the width keeps the whole
            // border inside the padded area; e.g. width 4 insets by 2.
            strokeRect.inset(mBorderWidth / 2, mBorderWidth / 2);
            canvas.drawRoundRect(strokeRect, mXRadius, mYRadius, borderPaint);
        }
    }

    /**
     * 处理原生的scaleType, 将其应用在bitmap的本地matrix上
     */
    private void processScaleType(Matrix matrix, int contentWidth, int contentHeight, int viewWidth,
            int viewHeight) {
        ImageView.ScaleType scaleType = getScaleType();
        // CENTER applies no scaling, only a rounded centring offset; e.g. 60x40 in a 100x100 view
        // moves by 20 and 30.
        if (ImageView.ScaleType.CENTER == scaleType) {
            float dx = 0.5f;
            float dy = 0.5f;

            // translate to viewRect center
            int translateX = (int) ((viewWidth - contentWidth) * dx + 0.5f);
            int translateY = (int) ((viewHeight - contentHeight) * dy + 0.5f);
            matrix.setTranslate(translateX, translateY);
        } else if (ImageView.ScaleType.CENTER_CROP == scaleType) {
            float dx = 0f;
            float dy = 0f;
            float scale = 0.0f;
            // Compares aspect ratios by cross-multiplying. A relatively wider bitmap is scaled to
            // the view height and centred horizontally; e.g. 200x100 into 100x100 gives scale 1.0
            // and dx -50, showing the middle half.
            if (contentWidth * viewHeight > viewWidth * contentHeight) {
                scale = (float) viewHeight / (float) contentHeight;
                dx = (viewWidth - contentWidth * scale) * 0.5f;
            } else {
                scale = (float) viewWidth / (float) contentWidth;
                dy = (viewHeight - contentHeight * scale) * 0.5f;
            }
            matrix.setScale(scale, scale);

            int translateX = (int) (dx + 0.5f);
            int translateY = (int) (dy + 0.5f);
            matrix.postTranslate(translateX, translateY);

        } else if (ImageView.ScaleType.CENTER_INSIDE == scaleType) {
            float dx = 0.5f;
            float dy = 0.5f;
            float scale = 0.0f;
            // CENTER_INSIDE only shrinks; e.g. 400x200 in 100x100 gives min(0.25, 0.5) = 0.25, a
            // 100x50 image moved down by 25.
            if (contentWidth <= viewWidth && contentHeight <= viewHeight) {
                scale = 1.0f;
            } else {
                scale = Math.min((float) viewWidth / (float) contentWidth,
                        (float) viewHeight / (float) contentHeight);
            }

            int translateX = (int) ((viewWidth - contentWidth * scale) * dx + 0.5f);
            int translateY = (int) ((viewHeight - contentHeight * scale) * dy + 0.5f);
            matrix.setScale(scale, scale);
            matrix.postTranslate(translateX, translateY);
        }

    }

    /**
     * Unlike the border setters, this doesn't invalidate and leaves the initial radii alone, so
     * when those are zero the next onMeasure overwrites these values.
     */
    public void setCornerRadius(int XRadius, int YRadius) {
        mXRadius = XRadius;
        mYRadius = YRadius;
    }

    /**
     * @param borderWidth
     *            边框宽度
     */
    public void setBorderWidth(int borderWidth) {
        mBorderWidth = borderWidth;
        invalidate();
    }

    /**
     * 设置边框颜色
     * 
     * @param borderColor
     */
    public void setBorderColor(ColorStateList borderColor) {
        mBorderColor = borderColor;
        invalidate();
    }

    /**
     * 设置按下状态并重绘
     * 
     * @param state
     */
    @Override
    public void setPressed(boolean state) {
        // The flag is stored before super.setPressed so the forced redraw picks up the tint.
        isPressed = state;
        super.setPressed(state);
        invalidate();
    }

}
