/*
 * setHint keeps the previous and the new hint and drives percent from 0 to 1 with a ValueAnimator.
 * Each update redraws, and onDraw hands both strings to the drawer until percent reaches 1, then
 * draws the new hint alone.
 */
package com.welnotix.android.widget.edit;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;

/**
 * The search box's hint, drawn over the box: {@link #setHint} shows a new hint at once, or rolls
 * the old one up and out as the new one comes in (the drawer's percent runs 0 to 1); {@link #cancel}
 * stops a roll and leaves the new hint.
 */
public class AutoHintLayout extends FrameLayout {

    private static final long ROLL_DURATION = 500L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private IAutoHintDrawer drawer = new DefaultAutoHintDrawer();
    private String oldHint = "";
    private String hint = "";
    private float percent = 1f;
    private ValueAnimator animator;

    public AutoHintLayout(Context context) {
        this(context, null);
    }

    public AutoHintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // FrameLayout skips onDraw by default; without this no hint would appear.
        setWillNotDraw(false);
        paint.setColor(Color.parseColor("#999999"));
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    public void setHint(String text, boolean animate) {
        // Stops any roll in progress first. oldHint then becomes the last hint that was set, even
        // if a roll to it had not finished.
        cancel();
        oldHint = hint;
        hint = text == null ? "" : text;
        // An unchanged hint, or animate set to false, shows the new text at once.
        if (!animate || oldHint.equals(hint)) {
            percent = 1f;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(ROLL_DURATION);
        animator.addUpdateListener(a -> {
            percent = (float) a.getAnimatedValue();
            invalidate();
        });
        // Set before start so that the frame drawn before the first update already goes to the
        // drawer.
        percent = 0f;
        animator.start();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        percent = 1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hint.isEmpty() && oldHint.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        bounds.set(0, 0, getWidth(), getHeight());
        // Baseline that centres the font's top-to-bottom span vertically. For a height of 100,
        // fm.top of -15 and fm.bottom of 4, this gives (100 - 4 + 15) / 2 = 55.5, so the text
        // spans 40.5 to 59.5 around 50.
        float top = (getHeight() - fm.bottom - fm.top) / 2f;
        float left = getPaddingLeft();
        if (percent >= 1f) {
            canvas.drawText(hint, left, top, paint);
        } else {
            // Both hints start at the left padding, and the drawer gets the full view bounds.
            drawer.draw(bounds, left, left, top, percent, oldHint, hint, canvas, paint);
        }
    }
}
