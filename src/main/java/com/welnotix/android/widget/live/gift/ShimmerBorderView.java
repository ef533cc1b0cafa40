/*
 * Animates a white point circling the view's edges with a fading trail of points, while star
 * bitmaps fade in, hold, spin and fade out at random spots. Gaining window focus starts a redraw
 * loop. Each onDraw calls doDraw, which maps mRunLength to a border point, adds and ages Path and
 * Star entries, advances mRunLength and schedules the next frame. Losing focus ends the loop,
 * because onDraw then returns without rescheduling. One Paint serves the point, trail and stars,
 * with its alpha reset for each item.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

@NBSInstrumented
public class ShimmerBorderView extends View {

	/**
	 * A trail point is added when mAddPathCount is 0. Taken modulo 1 that counter is always 0, so
	 * one point is added every frame.
	 */
	private static final int ADD_PATH_FRAME_COUNT = 1;
	/**
	 * mAddStarCount cycles through 0..14. A star is added on each frame where it is <= mStarCount,
	 * so mStarCount 0 gives one star per 15 frames and 2 gives three.
	 */
	private static final int ADD_STAR_FRAME_COUNT = 15;

	/**
	 * Used as the delay in milliseconds between frames.
	 */
	private static final int FPS = 20;
	private static final int SPEED = DisplayUtils.dp2px(2);
	private static final int PAINT_WIDTH = DisplayUtils.dp2px(4);
	
	private int mAddPathCount;
	private int mAddStarCount;
	private int mWidth;
	private int mHeight;
	private int mRunLength;
	private int mStarCount;
	private boolean isDrawPonit = true;
	
	private Paint mPaint;
	private List<Path> mPathList = new ArrayList<Path>();
	private List<Star> mSplashStarList = new ArrayList<Star>();
	private Bitmap mSplashStarBitmap;
	private Matrix mMatrix;

	public ShimmerBorderView(Context context) {
		super(context);
		init(context);
	}
	
	public ShimmerBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	/**
	 * A stroke width of 0 makes Paint draw one-pixel hairline points instead of 4dp ones.
	 * starCount raises how many stars spawn per 15-frame cycle.
	 */
	public void setShimmerBorderStyle(int starCount){
		mPaint.setStrokeWidth(0);
		mStarCount=starCount;
	}
	
	public void setDrawPoint(boolean isDrawPonit){
		this.isDrawPonit = isDrawPonit;
	}
	
	private void init(Context context) {
		mPaint = new Paint();
		mPaint.setColor(context.getResources().getColor(R.color.white));
		mPaint.setStrokeWidth(PAINT_WIDTH);
		mPaint.setStyle(Paint.Style.FILL);
		
		mMatrix = new Matrix();
		try {
			mSplashStarBitmap = NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
					R.drawable.splash_star);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
		}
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
			// Restarts the frame loop one second after focus returns.
			postInvalidateDelayed(1000);
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (!hasWindowFocus()) {
			return;
		}
		
		doDraw(canvas);
	}
	
	private void doDraw(Canvas canvas) {
		float x = mWidth;
		float y = mHeight;
		float rightLength = mWidth;
		float topLength = mHeight;
		
		// Map the run length onto a point travelling around the view's border
		x = mRunLength;
		y = 0;
		// With a 100x50 view the perimeter is 300. Run 0-99 walks along y=0. Run 100-149 walks
		// down x=100, so run 120 gives (100,20). Run 150-249 walks back along y=50, so run 200
		// gives x=50. Run 250-299 climbs x=0, so run 280 gives y=20.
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
		if(isDrawPonit){
			canvas.drawPoint(x, y, mPaint);
		}
		drawPath(canvas, x, y);
		drawSplashStar(canvas);
		// The counters advance after drawing, so the first frame spawns both a trail point and a
		// star.
		mAddPathCount = ++mAddPathCount % ADD_PATH_FRAME_COUNT;
		mAddStarCount = ++mAddStarCount % ADD_STAR_FRAME_COUNT;
		
		mRunLength += SPEED;
		// Wraps at 2*(w+h). The compound assignment truncates the float remainder back to int.
		mRunLength %= (rightLength + topLength) * 2;
		postInvalidateDelayed(FPS);
	}
	
	private void drawPath(Canvas canvas, float x, float y) {
		if (mAddPathCount == 0) {
			mPathList.add(new Path(x, y));
		}
		Iterator<Path> iter = mPathList.iterator();
		while (iter.hasNext()) {
			Path path = iter.next();
			path.update();
			// Each Path starts at live 1 and loses 0.03 per frame, so it is dropped after about 34
			// frames.
			if (path.live <= 0) {
				iter.remove();
				continue;
			}
			mPaint.setAlpha((int) (path.live * 255));
			if(isDrawPonit){
				canvas.drawPoint(path.x, path.y, mPaint);
			}
		}
	}
	
	private void drawSplashStar(Canvas canvas) {
		if (mAddStarCount <= mStarCount) {
			// The origin is random within the view size minus the bitmap size, so an unscaled star
			// stays inside the view.
			mSplashStarList.add(new Star(mWidth - mSplashStarBitmap.getWidth(), mHeight - mSplashStarBitmap.getHeight()));
		}
		
		Iterator<Star> iter = mSplashStarList.iterator();
		while (iter.hasNext()) {
			Star star = iter.next();
			star.update();
			if (star.live <= 0) {
				iter.remove();
				continue;
			}
			mPaint.setAlpha((int) (star.live * 255));
			mMatrix.reset();
			// Rotation and scaling happen about the bitmap centre before the translation, so the
			// star spins and grows in place at its own position.
			mMatrix.postRotate(star.rotate, mSplashStarBitmap.getWidth() / 2, mSplashStarBitmap.getHeight() / 2);
			mMatrix.postScale(star.live, star.live, mSplashStarBitmap.getWidth() / 2, mSplashStarBitmap.getHeight() / 2);
			mMatrix.postTranslate(star.x, star.y);
			canvas.drawBitmap(mSplashStarBitmap, mMatrix, mPaint);
		}
	}
	
	private class Path {
		
		float x, y;
		float live = 1;
		float fade = 0.03f;
		
		public Path(float x, float y) {
			this.x = x;
			this.y = y;
		}
		
		private void update() {
			live -= fade;
		}
	}
	
	private class Star {
		
		static final int LIGHTING_FRAME = 50;
		
		float x, y;
		float live = 0.01f;
		float fade = 0.03f;
		float rotate;
		boolean turnLight = true;
		int lighting = 0;
		int direction = 1;
		
		public Star(int width, int height) {
			Random random = new Random();
			x = random.nextFloat() * width;
			y = random.nextFloat() * height;
			direction = random.nextBoolean() ? 1 : -1;
		}
		
		/**
		 * Fades in from 0.01 by 0.03 per frame and is capped at 1 after about 33 frames. It then
		 * holds for 50 frames and fades out until drawSplashStar removes it at live <= 0. Rotation
		 * changes by 0.9 degrees per frame throughout, with its sign set by direction.
		 */
		private void update() {
			this.rotate += 30 * direction * fade;
			
			if (live >= 1 && turnLight) {
				if (++lighting >= LIGHTING_FRAME) {
					turnLight = false;
				}
				return;
			}
			
			if (turnLight) {
				live += fade;
			} else {
				live -= fade;
			}
			// The clamp makes live reach exactly 1 even when float steps overshoot, so the hold
			// branch above is entered.
			live = Math.min(live, 1);
		}
	}
}
