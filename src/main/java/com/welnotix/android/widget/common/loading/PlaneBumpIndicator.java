/*
 * Plane bump indicator: one bitmap is drawn at the top-left and shifted down by translateY. A
 * single looping animator moves translateY from 0 to mMaxTrans and back. AVLoadingIndicatorView
 * also reads the static sizes to measure itself. release frees the bitmap, after which draw
 * returns early.
 */
package com.welnotix.android.widget.common.loading;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import android.animation.Animator;
import android.animation.ValueAnimator;

import java.util.ArrayList;
import java.util.List;

class PlaneBumpIndicator extends BaseIndicatorController {

    private Bitmap bitmap;

    PlaneBumpIndicator(Resources resources) {
        // mWidth and mHeight are static, so they are already set when the class loads, before this
        // constructor runs.
        bitmap = zoomImg(resources, R.drawable.plane_bump_indicator, mWidth, mHeight);
    }

    static final int mWidth = DisplayUtils.dp2px(145);
    static final int mHeight = DisplayUtils.dp2px(137);
    /**
     * Bounce distance, 6 dp in pixels; it is also added to the view's measured height.
     */
    static final int mMaxTrans = DisplayUtils.dp2px(6);

    private float translateY;
    private Matrix matrix = new Matrix();

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (bitmap == null) {
            return;
        }
        canvas.save();
        matrix.reset();
        matrix.postTranslate(0, translateY);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    @Override
    public List<Animator> createAnimation() {
        // Animates the vertical offset in pixels, not a scale, from 0 to mMaxTrans and back every
        // 700 ms.
        ValueAnimator scaleAnim = ValueAnimator.ofFloat(0, mMaxTrans, 0);
        scaleAnim.setDuration(700);
        scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translateY = (float) animation.getAnimatedValue();
                postInvalidate();
            }
        });
        scaleAnim.start();

        final List<Animator> animators = new ArrayList<Animator>();
        animators.add(scaleAnim);
        return animators;
    }

    @Override
    protected void release() {
        super.release();
        // Nulling the recycled bitmap makes later draw calls return early instead of drawing it.
        if (null != bitmap) {
            bitmap.recycle();
            bitmap = null;
        }
    }

}
