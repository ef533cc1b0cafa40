/*
 * Draws a bitmap from a resource, scaled once to the view's width, and pans it vertically without
 * end using a reversing linear ValueAnimator whose value becomes the draw offset yPoint. setBitmap
 * marks the size as stale and onDraw rescales it on the next draw. startAnimation must be called
 * after a bitmap is set, and detaching cancels the animator.
 */
package com.welnotix.android.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.welnotix.android.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ImageScrollView extends View {

    private Paint mPaint = new Paint();
    private Bitmap mBitmap;

    private float yPoint;

    private Context mContext;

    private ValueAnimator animator;

    private boolean toTop = true;
    /**
     * True until onDraw has scaled the current bitmap to the view width.
     */
    private boolean updateSize = true;

    public ImageScrollView(Context context) {
        super(context);
        mContext = context;
    }

    public ImageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ImageScrollView(Context context, AttributeSet attrs, int def) {
        super(context, attrs, def);
        mContext = context;
    }

    public void setBitmap(int res) {
        mBitmap = NBSBitmapFactoryInstrumentation.decodeResource(mContext.getResources(), res);
        updateSize = true;
    }

    public void setToTop(boolean toTop) {
        this.toTop = toTop;
    }

    /**
     * The offset runs between -10 and screen height minus bitmap height, using the bitmap's height
     * at call time, which is the decoded size until the first draw rescales it. For a 1920 px
     * screen and a 2400 px bitmap, the offset moves between -10 and -480. toTop picks the
     * direction and a 13 s or 15 s leg, and REVERSE makes the image travel back.
     */
    public void startAnimation() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        // Cancels any running animator so two never update yPoint at once.
        stopAnimation();
        if (toTop) {
            animator = ValueAnimator.ofFloat(-10, (DisplayUtils.heightPixels - mBitmap.getHeight()));
            animator.setDuration(13000);
        } else {
            animator = ValueAnimator.ofFloat((DisplayUtils.heightPixels - mBitmap.getHeight()), -10);
            animator.setDuration(15000);
        }
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                yPoint = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        if (updateSize) {
            mBitmap = getNewImgSize(mBitmap, getWidth());
        }
        canvas.drawBitmap(mBitmap, 0, yPoint, mPaint);
    }

    /**
     * 图片缩放
     */
    public Bitmap getNewImgSize(Bitmap bitmap, int newWidth) {
        // Scales both axes by newWidth / width to keep the aspect ratio, so 720x1600 at width 1080
        // becomes 1080x2400. The source is recycled when a new bitmap was made, and updateSize is
        // cleared so each setBitmap causes a single rescale.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;

        // 创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleWidth);
        Bitmap bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
                true);
        if (bm != bitmap) {
            bitmap.recycle();
        }
        updateSize = false;
        return bm;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
