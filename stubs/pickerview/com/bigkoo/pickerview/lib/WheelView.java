// Stand-in for Android-PickerView's WheelView: a vertical wheel that draws its adapter's items
// around the selected one (between two divider lines, in the centre colour), scrolls with a drag
// or fling, settles on the nearest item and tells the OnItemSelectedListener.
package com.bigkoo.pickerview.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.bigkoo.pickerview.adapter.WheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;
import com.bigkoo.pickerview.model.IPickerViewData;

public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 7;
    private static final float LINE_SPACING = 2.0f;

    @SuppressWarnings("rawtypes")
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int currentItem;
    private float scrollOffset; // px; positive moves to later items
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastY;
    private VelocityTracker velocity;
    private ValueAnimator settle;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(18);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF2A2A2A);
        outPaint.setColor(0xFFA8A8A8);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @SuppressWarnings("rawtypes")
    public WheelAdapter getAdapter() {
        return adapter;
    }

    @SuppressWarnings("rawtypes")
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = clamp(currentItem);
        scrollOffset = 0;
        requestLayout();
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (settle != null) {
            settle.cancel();
        }
        currentItem = clamp(index);
        scrollOffset = 0;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Text size in sp. */
    public void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        outPaint.setColor(color);
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int clamp(int index) {
        int n = count();
        if (n == 0) {
            return 0;
        }
        if (cyclic) {
            return ((index % n) + n) % n;
        }
        return Math.max(0, Math.min(n - 1, index));
    }

    private float itemHeight() {
        return centerPaint.getTextSize() * LINE_SPACING;
    }

    /** The text an item shows. */
    private String textOf(int index) {
        Object item = adapter.getItem(index);
        if (item instanceof IPickerViewData) {
            return ((IPickerViewData) item).getPickerViewText();
        }
        return item == null ? "" : item.toString();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int wanted = (int) (itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        float textWidth = 0;
        for (int i = 0; i < Math.min(count(), 200); i++) {
            textWidth = Math.max(textWidth, centerPaint.measureText(textOf(i)));
        }
        int wantedWidth = (int) textWidth + getPaddingLeft() + getPaddingRight() + (int) itemHeight();
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float x = getWidth() / 2f;
        canvas.drawLine(0, centerY - h / 2, getWidth(), centerY - h / 2, dividerPaint);
        canvas.drawLine(0, centerY + h / 2, getWidth(), centerY + h / 2, dividerPaint);
        int n = count();
        if (n == 0) {
            return;
        }
        int shift = (int) Math.floor(scrollOffset / h + 0.5f);
        float rest = scrollOffset - shift * h;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int k = -half; k <= half; k++) {
            int index = currentItem + shift + k;
            if (!cyclic && (index < 0 || index >= n)) {
                continue;
            }
            index = clamp(index);
            float rowCenter = centerY + k * h - rest;
            Paint paint = Math.abs(rowCenter - centerY) < h / 2 ? centerPaint : outPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            canvas.drawText(textOf(index), x, rowCenter - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) {
                    settle.cancel();
                }
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollOffset += lastY - event.getY();
                lastY = event.getY();
                limitOffset();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocity.computeCurrentVelocity(1000);
                float fling = -velocity.getYVelocity() * 0.25f;
                velocity.recycle();
                velocity = null;
                settleTo(scrollOffset + fling);
                return true;
            default:
                return true;
        }
    }

    private void limitOffset() {
        if (cyclic) {
            return;
        }
        float h = itemHeight();
        float min = -currentItem * h;
        float max = (count() - 1 - currentItem) * h;
        scrollOffset = Math.max(min, Math.min(max, scrollOffset));
    }

    private void settleTo(float targetOffset) {
        float h = itemHeight();
        float target = Math.round(targetOffset / h) * h;
        if (!cyclic) {
            target = Math.max(-currentItem * h, Math.min((count() - 1 - currentItem) * h, target));
        }
        settle = ValueAnimator.ofFloat(scrollOffset, target);
        settle.setDuration(250);
        settle.setInterpolator(new DecelerateInterpolator());
        settle.addUpdateListener(a -> {
            scrollOffset = (Float) a.getAnimatedValue();
            invalidate();
        });
        final float end = target;
        settle.addListener(new android.animation.AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(android.animation.Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (cancelled) {
                    return;
                }
                currentItem = clamp(currentItem + Math.round(end / h));
                scrollOffset = 0;
                invalidate();
                if (listener != null) {
                    listener.onItemSelected(currentItem);
                }
            }
        });
        settle.start();
    }
}
