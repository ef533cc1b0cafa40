/*
 * Custom view that draws a loading animation by handing drawing and animation to a
 * PlaneBumpIndicator controller. A new controller is created in each onAttachedToWindow and
 * released on detach. Its animation is first built in the first onLayout; after that, attach,
 * detach and visibility changes only start, end or cancel it through setAnimationStatus. The view
 * sizes itself from the indicator's bitmap size plus its bounce distance, and the paint set up in
 * init is passed to the controller on every draw.
 */
package com.welnotix.android.widget.common.loading;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
	/**
	 * When the animation start.
	 */
	private boolean mHasAnimation;

	/**
	 * Paint which draw the indicator.
	 */
	private Paint mPaint;

	/**
	 * Indicator color.
	 */
	private int mIndicatorColor;

	/**
	 * Default size of the indicator.
	 */
	public static final int DEFAULT_SIZE = 80;

	/**
	 * Indicator controller, which control the indicator's animation.
	 */
	private BaseIndicatorController mIndicatorController;

	public AVLoadingIndicatorView(Context context) {
		super(context);
		init(null, 0);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs, 0);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(attrs, defStyle);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP) 
	public AVLoadingIndicatorView(Context context, AttributeSet attrs,
			int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(attrs, defStyleAttr);
	}

	private void init(AttributeSet attrs, int defStyle) {
		// ARGB value with full alpha, set on the paint that every controller draw receives.
		mIndicatorColor = 0xFF0000FF;
		mPaint = new Paint();
		mPaint.setColor(mIndicatorColor);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
	}

	private void applyIndicator() {
		// Each attach creates a new controller, so the one released in onDetachedFromWindow is
		// never reused.
		mIndicatorController = new PlaneBumpIndicator(getContext().getResources());
		mIndicatorController.setTarget(this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureDimension(PlaneBumpIndicator.mWidth, widthMeasureSpec);
		// Height adds mMaxTrans so the bitmap still fits when the bounce shifts it down by its
		// full distance.
		int height = measureDimension(PlaneBumpIndicator.mHeight + PlaneBumpIndicator.mMaxTrans, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	/**
	 * Follows the MeasureSpec modes. EXACTLY uses the given size, AT_MOST caps the default by it,
	 * and UNSPECIFIED keeps the default. For example, a default of 400 px with AT_MOST 300 gives
	 * 300.
	 */
	private int measureDimension(int defaultSize, int measureSpec) {
		int result = defaultSize;

		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = Math.min(defaultSize, specSize);
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawIndicator(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// mHasAnimation makes initAnimation run only on the first layout; later layouts skip it.
		if (!mHasAnimation) {
			mHasAnimation = true;
			applyAnimation();
		}
	}

	@Override
	public void setVisibility(int v) {
		// A call with the current visibility is ignored, so a status is sent only on a real
		// change.
		if (getVisibility() != v) {
			super.setVisibility(v);
			// GONE and INVISIBLE both end the animation, and any other value starts it.
			if (v == GONE || v == INVISIBLE) {
				if (mIndicatorController != null) {
					mIndicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.END);
				}
			} else {
				if (mIndicatorController != null) {
					mIndicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.START);
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		applyIndicator();
		// On a re-attach the animation was already built by an earlier layout. It is restarted
		// here because onLayout skips it once mHasAnimation is true.
		if (mHasAnimation && mIndicatorController != null) {
			mIndicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.START);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (null != mIndicatorController) {
			// Cancels first so the animators stop before the controller frees its resources.
			mIndicatorController.setAnimationStatus(BaseIndicatorController.AnimStatus.CANCEL);
			mIndicatorController.release();
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////////
	//draw and animation
	/////////////////////////////////////////////////////////////////////////////////////////////////

	void drawIndicator(Canvas canvas) {
		// Needs a controller, which exists once the view has been attached.
		mIndicatorController.draw(canvas, mPaint);
	}

	void applyAnimation() {
		mIndicatorController.initAnimation();
	}
}
