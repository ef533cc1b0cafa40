/*
 * Three-lemon pulse indicator: the bitmaps sit side by side around the view's horizontal center,
 * and each shrinks and grows on its own looping animator. The animators write per-bitmap scales
 * into scaleFloats and request a redraw, and draw reads those scales. Start delays of 120, 240 and
 * 360 ms stagger the pulses from left to right.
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

public class BallPulseIndicator extends BaseIndicatorController {

	private Bitmap bmpBg;

	public BallPulseIndicator(Resources resources) {
		int size = DisplayUtils.dp2px(15);
		bmpBg = zoomImg(resources, R.drawable.lemon, size, size);
	}

	public static final float SCALE = 1.0f;
	private float[] scaleFloats = new float[] { SCALE, SCALE, SCALE };
	private Matrix matrix = new Matrix();

	@Override
	public void draw(Canvas canvas, Paint paint) {

		// Gap between neighbouring bitmaps, 4 dp in pixels.
		float offset = DisplayUtils.dp2px(4);
		float x = 0;
		for (int i = 0; i < 3; i++) {
			canvas.save();
			if (i == 0) {
				// The middle bitmap is centered, and the outer ones sit one gap away from it on
				// each side. With a 100 px view, a 20 px bitmap and an 8 px gap, x is 12, 40 and
				// 68.
				x = getWidth() / 2 - offset - bmpBg.getWidth() - bmpBg.getWidth()/2;
			}else if (i == 1) {
				x = getWidth() / 2  - bmpBg.getWidth()/2;
			}else if (i == 2) {
				x = getWidth() / 2 + offset + bmpBg.getWidth()/2;
			}
			float translateX = x;
			
			// Half the size lost to scaling, so each bitmap shrinks about its center. Adding it to
			// x centers it horizontally, which matches the square size passed in the constructor.
			// At scale 0.3 with a 20 px bitmap, it is (20 - 6) / 2 = 7.
			float translateY = bmpBg.getHeight()
					- bmpBg.getHeight() * scaleFloats[i];
			translateY = translateY / 2;
			matrix.reset();
			matrix.postScale(scaleFloats[i], scaleFloats[i]);
			matrix.postTranslate(translateX + translateY, translateY);
			canvas.drawBitmap(bmpBg, matrix, paint);
			canvas.restore();
		}
	}

	@Override
	public List<Animator> createAnimation() {
		List<Animator> animators = new ArrayList<>();
		int[] delays = new int[] { 120, 240, 360 };
		for (int i = 0; i < 3; i++) {
			final int index = i;
			// Scale dips to 30% and back over 750 ms, looping forever.
			ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);
			scaleAnim.setDuration(750);
			scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
			scaleAnim.setStartDelay(delays[i]);
			scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					scaleFloats[index] = (float) animation.getAnimatedValue();
					postInvalidate();
				}
			});
			scaleAnim.start();

			animators.add(scaleAnim);
		}
		return animators;
	}
}
