/*
 * Draws a square disc-style cover image. The layers are a half-transparent white circle, then the
 * bitmap drawable clipped to a circle and scaled to cover it, then a white center ring, then a
 * smaller hole in a fixed color. onMeasure forces a square and sets mRadius, which every circle in
 * onDraw uses, so drawing relies on measurement having run first.
 */
package com.welnotix.android.activity.mobile.room.view.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welnotix.android.utils.DisplayUtils;

public class SongCoverImageView extends ImageView {
	private Paint mPaint = new Paint();
	private float mScale;
	private int mRadius;
	private Paint mCirclePaint;

	public SongCoverImageView(Context context) {
		this(context, null);
	}

	public SongCoverImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SongCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		mPaint.setAntiAlias(true);
		
		mCirclePaint = new Paint();
		mCirclePaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		mCirclePaint.setColor(Color.WHITE);  // 设置白色  
		// Half alpha makes the full-size backdrop circle translucent behind the cover.
		mCirclePaint.setAlpha(128);
		canvas.drawCircle(mRadius, mRadius, mRadius, mCirclePaint);// 大圆  
		mCirclePaint.setAlpha(256);
		Drawable drawable = getDrawable();
		if (null != drawable && drawable instanceof BitmapDrawable) {
			Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
			BitmapShader shader = new BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// Scaling by diameter over the shorter side makes the bitmap cover the circle.
			// Example: radius 100 with a 400×300 bitmap gives 200/300 ≈ 0.667, so the 300-pixel
			// side fills the diameter and the longer side is cropped.
			mScale = mRadius * 2.0f / Math.min(bmp.getHeight(), bmp.getWidth());
			Matrix matrix = new Matrix();
			matrix.setScale(mScale, mScale);
			shader.setLocalMatrix(matrix);
			mPaint.setShader(shader);
			// The cover circle is inset by half a dp, so a thin edge of the translucent backdrop
			// stays visible around it.
			canvas.drawCircle(mRadius, mRadius, mRadius-(DisplayUtils.dp2px(1)/2.0f), mPaint);		}
	     mCirclePaint.setColor(Color.WHITE);  // 设置白色  
         // The white ring is 14dp across and the hole drawn over it is 7dp across, both centered
         // on the disc.
         float innerRingWith = DisplayUtils.dp2px(14)/2.0f;  
         canvas.drawCircle(mRadius, mRadius, innerRingWith, mCirclePaint);// 小圆  
         mCirclePaint.setColor(Color.parseColor("#FF120326"));  
         float holeWith = DisplayUtils.dp2px(7)/2.0f;  
         canvas.drawCircle(mRadius, mRadius, holeWith, mCirclePaint);// 小圆  
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// The view is squared to its smaller measured side. mRadius uses integer halving, so a
		// size of 201 gives a radius of 100.
		int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
		mRadius = size / 2;

		setMeasuredDimension(size, size);
	}

}
