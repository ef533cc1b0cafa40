/*
 * Three-lemon beat indicator: each bitmap sits in a fixed horizontal slot while its scale and
 * alpha animate. createAnimation starts two looping animators per bitmap. Their listeners write
 * into scaleFloats and alphas by index and request a redraw, and draw reads those arrays on each
 * frame. The outer two start 350 ms after the middle one, so they beat out of phase with it.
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

public class BallBeatIndicator extends BaseIndicatorController {
	private Bitmap bmpBg;
	public BallBeatIndicator(Resources resources) {
		// The bitmap is scaled to 15 dp square, converted to pixels.
		int size = DisplayUtils.dp2px(15);
		bmpBg = zoomImg(resources,R.drawable.lemon ,size,size);
	}
	public static final float SCALE = 1.0f;
	public static final int ALPHA = 255;
	/**
	 * Holds one scale and one alpha per bitmap, indexed 0 to 2. The animator listeners write these
	 * arrays and draw reads them.
	 */
	private float[] scaleFloats = new float[]{SCALE,SCALE,SCALE};
	int[] alphas = new int[]{ALPHA,ALPHA,ALPHA};
	private Matrix matrix = new Matrix();
	
    @Override
    public void draw(Canvas canvas, Paint paint) {
		if (bmpBg == null)
			return;
		// p2 is (width + 4) / 6, and the step between bitmaps is p1 = 2 * p2 less 2 px. For a 98
		// px view, p2 is 17, p1 is 34, and standByLeft is 98/3 - 32 = 0. That gives lefts of 0, 32
		// and 64.
		float p2 = (getWidth() + 4.0f) / 6.0f;
		float p1 = 2*p2;
		float standByLeft = getWidth()/3 - (p1 - 2.0f);
        for (int i = 0; i < 3; i++) {
        	canvas.save();
        	paint.setAlpha(alphas[i]);
        	matrix.reset();
        	// Scaling comes before translation, so the bitmap shrinks toward its own top-left
        	// corner and its left edge stays at the slot.
        	matrix.postScale(scaleFloats[i],scaleFloats[i]);
        	float offset = -2.0f;
        	float left = i*p1 + standByLeft + i*offset;
        	matrix.postTranslate(left, 0);
        	canvas.drawBitmap(bmpBg, matrix, paint);
        	canvas.restore();
        }

    }

    @Override public List<Animator> createAnimation() {
        List<Animator> animators = new ArrayList<>();
        // The middle bitmap starts at once; the outer ones start 350 ms later, half of the 700 ms
        // cycle.
        int[] delays = new int[]{350, 0, 350};
        for (int i = 0; i < 3; i++) {
            final int index = i;

            // Shrinks to 75% and back over 700 ms, repeating forever.
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.75f, 1);
            scaleAnim.setDuration(700);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            scaleAnim.start();
            
            // Alpha dips from 255 to 51 (255/5 in integer division) and back, in step with the
            // scale.
            ValueAnimator alphaAnim = ValueAnimator.ofInt(255, 255/5, 255);
            alphaAnim.setDuration(700);
            alphaAnim.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnim.setStartDelay(delays[i]);
            alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            alphaAnim.start();
            
            animators.add(scaleAnim);
            animators.add(alphaAnim);
        }
        return animators;
    }
}
