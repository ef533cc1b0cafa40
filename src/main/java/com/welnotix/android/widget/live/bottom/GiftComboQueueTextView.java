/*
 * Displays a gift combo count as "x<n>" that counts up on a Handler in 50 ms steps, then ends with
 * a short pop of alpha and scale from 0.8 to 1 over 100 ms. It also draws its text with stacked
 * effects, each one a separate pass of TextView's own onDraw: outer shadows, a bitmap foreground
 * fill, a stroke outline and inner shadows. Effects come from MagicTextView attributes read in
 * init or from the public setters. While onDraw runs the view is frozen, so the color and drawable
 * changes made between passes cause no layout or invalidation.
 */
package com.welnotix.android.widget.live.bottom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.WeakHashMap;

@SuppressLint({"HandlerLeak", "NewApi"})
public class GiftComboQueueTextView extends TextView {
	public static final int REFRESH = 0x1;
	public static final int SCROLL = 0x2;
	// Multiplier on both the target check and the step. doScroll resets it to 1, and nothing else
	// changes it.
	private int rate = 1;
	// mCurValue is the count shown so far and mValue the final count. mGalValue is the count at
	// which stepping stops (0 skips straight to mValue), and mRate is the step size.
	private int mCurValue;
	private int mValue;
	private int mGalValue;
	private double mRate;

	// Set to REFRESH by the first doScroll and never reset, so after that only refreshing decides
	// whether a new scroll is skipped.
	private int mState = 0;
	private boolean refreshing;
	
	public GiftComboQueueTextView(Context context) {
		super(context);
		this.init(null);
	}

	public GiftComboQueueTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.init(attrs);
	}

    public GiftComboQueueTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(attrs);
    }

    private Animator getAnimator() {

        AnimatorSet enter = getEnterAnimtor(this);

        AnimatorSet animator = new AnimatorSet();
        animator.playSequentially(enter);
        animator.setTarget(this);

        return animator;
    }

    private AnimatorSet getEnterAnimtor(View target) {

        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, "Alpha", 0.8f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "ScaleX", 0.8f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "ScaleY", 0.8f, 1f);

        AnimatorSet animator = new AnimatorSet();
        animator.setDuration(100);
        animator.setInterpolator(new LinearInterpolator());
        animator.playTogether(alpha, scaleX, scaleY);
        animator.setTarget(target);

        return animator;
    }

    // Public, so calling it again drops every shadow but keeps the cached canvases. Attribute
    // indexes: 13 is a font name loaded from fonts/ in assets, and 0 is a foreground drawable or
    // color. 1 to 4 are the inner shadow color, dx, dy and radius, and 5 to 8 are the same for the
    // outer shadow. 9 to 12 are the stroke color, width (default 1), join and miter (default 10).
    public void init(AttributeSet attrs) {
        clearAnimation();
        this.outerShadows = new ArrayList<>();
        this.innerShadows = new ArrayList<>();

        if (canvasStore == null) {
            canvasStore = new WeakHashMap<>();
        }

        if (attrs != null) {
            TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.MagicTextView);
            String fontName = a.getString(13);

            if (fontName != null) {
                Typeface typeface = Typeface.createFromAsset(this.getContext().getAssets(), String.format("fonts/%s.ttf", fontName));
                this.setTypeface(typeface);
            }

            if (a.hasValue(0)) {

                Drawable foregroundDrawable = a.getDrawable(0);

                if (foregroundDrawable != null) {
                    this.setForegroundDrawable(foregroundDrawable);
                } else {
                    this.setTextColor(a.getColor(0, 0xff000000));
                }
            }

            if (a.hasValue(1)) {
                this.addInnerShadow(
                        a.getFloat(4, 0),
                        a.getFloat(2, 0),
                        a.getFloat(3, 0),
                        a.getColor(1, 0xff000000));
            }

            if (a.hasValue(5)) {
                this.addOuterShadow(
                        a.getFloat(8, 0),
                        a.getFloat(6, 0),
                        a.getFloat(7, 0),
                        a.getColor(5, 0xff000000));
            }

            if (a.hasValue(9)) {

                float strokeWidth = a.getFloat(10, 1);
                int strokeColor = a.getColor(9, 0xff000000);
                float strokeMiter = a.getFloat(12, 10);
                Paint.Join strokeJoin = null;

                // Join codes are 0 miter, 1 bevel and 2 round; any other code leaves the join
                // null.
                switch (a.getInt(11, 0)) {
                    case 0:
                        strokeJoin = Paint.Join.MITER;
                        break;

                    case 1:
                        strokeJoin = Paint.Join.BEVEL;
                        break;

                    case 2:
                        strokeJoin = Paint.Join.ROUND;
                        break;
                }

                this.setStroke(strokeWidth, strokeColor, strokeJoin, strokeMiter);
            }
        }
    }

    private boolean frozen = false;

	private Integer strokeColor;
	private float strokeWidth;
	private Paint.Join strokeJoin;
	private float strokeMiter;

	private ArrayList<Shadow> outerShadows;
	private ArrayList<Shadow> innerShadows;

	private Drawable foregroundDrawable;

	private Canvas tempCanvas;
	private Bitmap tempBitmap;
	private WeakHashMap<String, Pair<Canvas, Bitmap>> canvasStore;

	// Runs on the looper of the thread that built the view. While mCurValue * rate is below
	// mGalValue, REFRESH shows the current count and re-posts itself after 50 ms. Otherwise it
	// shows the final value and plays the pop. SCROLL starts a count through doScroll.
	private Handler mHandler = new Handler() {
		public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
		@Override
		public void handleMessage(Message msg) {
			if(nbsHandler!=null){
				nbsHandler.preRunMethod();
			}
			switch (msg.what) {
				case REFRESH:
					if (mCurValue * rate < mGalValue) {
						refreshing = true;
						GiftComboQueueTextView.this.setText("x" + mCurValue);
						// The int += double truncates each step. For a count of 50 the step is
						// 2.5, so the text shows 0, 2, 4 … 48 and then x50. Any step below 2
						// advances by 1.
						mCurValue += mRate * rate;
						mHandler.sendEmptyMessageDelayed(REFRESH, 50);
					} else {
						refreshing = false;
						GiftComboQueueTextView.this.setText("x" + mValue);
                        Animator animator = getAnimator();
						animator.start();
					}
					break;
				case SCROLL:
					doScroll();
					break;
				default:
					break;
			}
			if(nbsHandler!=null){
				nbsHandler.sufRunMethod();
			}
		}
	};
	
	public void runMagicView(int values) {
		int what = values > 1 ? SCROLL : REFRESH;
		runMagicView(values, what);
	
	}
	
	public void runMagicView(int values, int what) {
		mCurValue = 0;
		// REFRESH always gets target 0, and so does a hidden view, so the handler shows x<values>
		// on its first run with no counting.
		mGalValue = isShown() && what == SCROLL ? values : 0;
		
		mValue = values;
		
		// The step is a twentieth of the count, rounded to 2 places, and at least 1. A count of
		// 100 gives steps of 5, and 10 gives 0.5, which is raised to 1.
		mRate = mValue/20.0f;
		mRate = new BigDecimal(mRate).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
		if(mRate < 1)
		{
			mRate = 1;
		}
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.arg1 = REFRESH;
		mHandler.sendMessage(msg);
	}

	private void doScroll() {
		// A count already running is not restarted; it keeps stepping from the counter and target
		// that runMagicView just reset.
		if( mState == REFRESH && refreshing)
		{
			return;
		}
		mState = REFRESH;
		
		rate = 1;
		
		mGalValue = isShown() ? mValue : 0;
		mHandler.sendEmptyMessage(REFRESH);
	}

	public void setStroke(float width, int color, Paint.Join join, float miter) {

		this.strokeWidth = width;
		this.strokeColor = color;
		this.strokeJoin = join;
		this.strokeMiter = miter;
	}

	public void setStroke(float width, int color) {
		this.setStroke(width, color, Paint.Join.MITER, 10);
	}

	public void addOuterShadow(float r, float dx, float dy, int color) {

		// A zero radius becomes a tiny positive one, because setShadowLayer treats radius 0 as
		// removing the shadow.
		if (r == 0) {
			r = 0.0001f;
		}

		this.outerShadows.add(new Shadow(r, dx, dy, color));
	}

	public void addInnerShadow(float r, float dx, float dy, int color) {

		// A zero radius becomes a tiny positive one, so the BlurMaskFilter built in onDraw gets a
		// radius above zero.
		if (r == 0) {
			r = 0.0001f;
		}

		this.innerShadows.add(new Shadow(r, dx, dy, color));
	}

    public void clearInnerShadows() {
        this.innerShadows.clear();
    }

    public void clearOuterShadows() {
        this.outerShadows.clear();
    }

	public void setForegroundDrawable(Drawable d) {

		this.foregroundDrawable = d;
	}

	@Override
	public void onDraw(Canvas canvas) {
		
		// The first pass draws the background, compound drawables and plain text. The later passes
		// draw over it with the compound drawables removed, so only the text repeats.
		super.onDraw(canvas);
		// Freezing first keeps the setters below from requesting layout or redraws. It also locks
		// the compound paddings, so the text keeps its position once the drawables are removed.
		this.freeze();
		
		Drawable background = this.getBackground();
        Drawable[] drawablesForMagicTextView = this.getCompoundDrawables();

        int currentTextColor = this.getCurrentTextColor();
		this.setCompoundDrawables(null, null, null, null);
		
		for (Shadow shadow : this.outerShadows) {
			this.setShadowLayer(shadow.r, shadow.dx, shadow.dy, shadow.color);
			super.onDraw(canvas);
		}
	
		this.setShadowLayer(0, 0, 0, 0);
		this.setTextColor(currentTextColor);
		
		// Only a BitmapDrawable foreground is drawn, because its Paint carries the transfer mode.
		// The text goes into the offscreen bitmap, and SRC_ATOP makes the foreground cover only
		// text pixels. The bitmap is then copied to the canvas and cleared for reuse.
		if (this.foregroundDrawable != null && this.foregroundDrawable instanceof BitmapDrawable) {
			this.generateTempCanvas();
	
			super.onDraw(this.tempCanvas);
			
			Paint tempPaint = ((BitmapDrawable) this.foregroundDrawable).getPaint();
			tempPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
			this.foregroundDrawable.setBounds(canvas.getClipBounds());
			this.foregroundDrawable.draw(this.tempCanvas);
			canvas.drawBitmap(this.tempBitmap, 0, 0, null);
			this.tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		}

		if (this.strokeColor != null) {
			// Outline pass: the paint switches to STROKE with the stroke color, then returns to
			// FILL and the saved color.
			TextPaint paint = this.getPaint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeJoin(this.strokeJoin);
			paint.setStrokeMiter(this.strokeMiter);
			this.setTextColor(strokeColor);
			paint.setStrokeWidth(this.strokeWidth);
			
			super.onDraw(canvas);
			
			paint.setStyle(Paint.Style.FILL);
			this.setTextColor(currentTextColor);
		}

		if (this.innerShadows.size() > 0) {
			this.generateTempCanvas();
			TextPaint tp = this.getPaint();
			
			// Each inner shadow draws the text in the shadow color offscreen, then redraws it in
			// black, shifted by dx,dy, with DST_OUT and a blur. This erases where the shifted copy
			// overlaps and leaves a soft band inside the glyphs. The result is copied to the
			// canvas, and the paint and color are reset.
			for (Shadow shadow : this.innerShadows) {
				this.setTextColor(shadow.color);
				super.onDraw(this.tempCanvas);
				this.setTextColor(0xFF000000);
				tp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				tp.setMaskFilter(new BlurMaskFilter(shadow.r, BlurMaskFilter.Blur.NORMAL));
				this.tempCanvas.save();
				this.tempCanvas.translate(shadow.dx, shadow.dy);
				super.onDraw(this.tempCanvas);
				this.tempCanvas.restore();
				canvas.drawBitmap(this.tempBitmap, 0, 0, null);
				this.tempCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				tp.setXfermode(null);
				tp.setMaskFilter(null);
				this.setTextColor(currentTextColor);
				this.setShadowLayer(0, 0, 0, 0);
			}
		}

		if (drawablesForMagicTextView != null) {
			this.setCompoundDrawablesWithIntrinsicBounds(drawablesForMagicTextView[0], drawablesForMagicTextView[1], drawablesForMagicTextView[2], drawablesForMagicTextView[3]);
		}
	
		this.setBackgroundDrawable(background);
		this.setTextColor(currentTextColor);
		this.unfreeze();
	}

	private void generateTempCanvas() {
		// Keeps one offscreen canvas and bitmap per view size, keyed "WxH". Sizes are clamped to
		// at least 1 because createBitmap rejects zero. The keys are weak, so an entry dropped by
		// the collector is rebuilt.
		String key = String.format("%dx%d", this.getWidth(), this.getHeight());
		Pair<Canvas, Bitmap> p = this.canvasStore.get(key);
		
		if (p != null) {
			this.tempCanvas = p.first;
			this.tempBitmap = p.second;
		} else {
			this.tempCanvas = new Canvas();
			this.tempBitmap = Bitmap.createBitmap(Math.max(1, this.getWidth()), Math.max(1, this.getHeight()), Bitmap.Config.ARGB_8888);
			this.tempCanvas.setBitmap(this.tempBitmap);
			this.canvasStore.put(key, new Pair<Canvas,  Bitmap>(this.tempCanvas, this.tempBitmap));
		}

	}

	private int[] lockedCompoundPadding;

	public void freeze() {
		// Paddings are read before frozen is set, because while frozen the getters return from
		// this array, which is null on the first freeze.
		this.lockedCompoundPadding = new int[] { this.getCompoundPaddingLeft(), this.getCompoundPaddingRight(),
				this.getCompoundPaddingTop(), this.getCompoundPaddingBottom() };
		this.frozen = true;
	}

	public void unfreeze() {
		this.frozen = false;
	}

	@Override
	public void requestLayout() {
		// While frozen, the layout and invalidation requests made by onDraw's setters are dropped.
		// The overrides below do the same.
		if (!this.frozen) {
			super.requestLayout();
		}
	}

	@Override
	public void postInvalidate() {
		if (!this.frozen) {
			super.postInvalidate();
		}
	}

	@Override
	public void postInvalidate(int left, int top, int right, int bottom) {
		if (!this.frozen) {
			super.postInvalidate(left, top, right, bottom);
		}
	}

	@Override
	public void invalidate() {
		if (!this.frozen) {
			super.invalidate();
		}
	}

	@Override
	public void invalidate(Rect rect) {
		if (!this.frozen) {
			super.invalidate(rect);
		}
	}

	@Override
	public void invalidate(int l, int t, int r, int b) {
		if (!this.frozen) {
			super.invalidate(l, t, r, b);
		}
	}

	// One shadow: blur radius r, offset dx,dy and color.
	public static class Shadow {
		float r, dx, dy;
		int color;

		public Shadow(float r, float dx, float dy, int color) {
			this.r = r;
			this.dx = dx;
			this.dy = dy;
			this.color = color;
		}
	}

	@Override
	public int getCompoundPaddingLeft() {
		// While frozen, paddings come from the values freeze captured, so removing the compound
		// drawables in onDraw does not move the text.
		return !this.frozen ? super.getCompoundPaddingLeft() : this.lockedCompoundPadding[0];
	}

	@Override
	public int getCompoundPaddingRight() {
		return !this.frozen ? super.getCompoundPaddingRight() : this.lockedCompoundPadding[1];
	}

	@Override
	public int getCompoundPaddingTop() {
		return !this.frozen ? super.getCompoundPaddingTop() : this.lockedCompoundPadding[2];
	}

	@Override
	public int getCompoundPaddingBottom() {
		return !this.frozen ? super.getCompoundPaddingBottom() : this.lockedCompoundPadding[3];
	}
}
