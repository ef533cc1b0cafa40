/*
 * Draws a red point circling the view's edges, one step every 136 ms, and keeps every visited
 * point drawn, so a line builds up along the border. Focus gain or enableDraw(true) starts the
 * loop. Each frame, doDraw maps mRunLength to a border position, appends it to mPathList, redraws
 * the whole list and schedules the next frame. Losing focus or calling enableDraw(false) stops the
 * rescheduling, and enableDraw(false) also clears the trail.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welnotix.android.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class ShimmerBorderViewT extends View {

	private static final int FPS = 136;
	private static final int SPEED = DisplayUtils.dp2px(2);
	private static final int PAINT_WIDTH = DisplayUtils.dp2px(2);
	
	private int mWidth;
	private int mHeight;
	private int mRunLength;
	
	private Paint mPaint;
	private List<Path> mPathList = new ArrayList<Path>();
	
	private boolean isValidDraw = true;

	public ShimmerBorderViewT(Context context) {
		super(context);
		init(context);
	}
	
	public ShimmerBorderViewT(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setColor(Color.parseColor("#FF5067"));
		mPaint.setStrokeWidth(PAINT_WIDTH);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		
		if (hasWindowFocus) {
			postInvalidateDelayed(0);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (!hasWindowFocus()) {
			return;
		}
		
		if(this.isValidDraw){
			doDraw(canvas);
		}
	}
	
	/**
	 * Only a change from false to true posts a frame, because the loop stopped itself while
	 * disabled. Calling with true while already enabled does nothing. Disabling resets mRunLength
	 * to 0, so the next run starts at the corner with an empty trail.
	 */
	public void enableDraw(boolean valid){
		if(!this.isValidDraw && valid){
			this.isValidDraw = valid;
			postInvalidateDelayed(0);
		}else if(!valid){
			this.isValidDraw = valid;
			this.mRunLength = 0;
			if(mPathList != null){
				mPathList.clear();
			}
		}
	}
	
	private void doDraw(Canvas canvas) {
		float x = mWidth;
		float y = mHeight;
		float rightLength = mWidth;
		float topLength = mHeight;
		
		// Map the run length onto a point travelling around the view's border
		x = mRunLength;
		y = 0;
		// Same perimeter walk as the clockwise border mapping: on a 100x50 view, run 120 gives
		// (100,20).
		if (mRunLength >= rightLength) {
			if (mRunLength < rightLength + topLength) {
				y = mRunLength - rightLength;
				x = rightLength;
			} else if (mRunLength < rightLength * 2 + topLength) {
				y = topLength;
				x = rightLength * 2 + topLength - mRunLength;
			} else {
				y = (rightLength + topLength) * 2 - mRunLength;
				x = 0;
			}
		}
		
		mPaint.setAlpha(255);
		canvas.drawPoint(x, y, mPaint);
		
		drawPath(canvas, x, y);
		
		mRunLength += SPEED;
		// Wraps at 2*(w+h). Past a full lap, new points land on top of ones already stored.
		mRunLength %= (rightLength + topLength) * 2;
		postInvalidateDelayed(FPS);
	}
	
	private void drawPath(Canvas canvas, float x, float y) {
		// Points are never removed here, so mPathList grows by one per frame until
		// enableDraw(false) clears it.
		mPathList.add(new Path(x, y));
		for (Path path : mPathList){
			canvas.drawPoint(path.x, path.y, mPaint);
		}
	}
	
	private class Path {
		
		float x, y;
		
		public Path(float x, float y) {
			this.x = x;
			this.y = y;
		}
	}
}
