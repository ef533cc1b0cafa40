/*
 * A ViewPager whose height follows the page being shown rather than a fixed size. onMeasure picks
 * the non-decor child closest to the current scroll position and measures it with the incoming
 * specs. It then passes that child's height to the superclass as an AT_MOST limit.
 */
package com.welnotix.android.widget.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 高度随当前页内容变化的 ViewPager
 */
public class CuteNumViewPager extends ViewPager {

    public CuteNumViewPager(Context context) {
        super(context);
    }

    public CuteNumViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View child = findCurrentChild();
        if (child != null) {
            // Measuring with the pager's own height spec lets the page report its natural height
            // within that limit.
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }
        // Example: with a parent AT_MOST of 800 and a page 300 tall, measureHeight returns 300 and
        // the pager is measured with AT_MOST 300. With EXACTLY 500, the page's height is ignored.
        int wms = MeasureSpec.makeMeasureSpec(measureHeight(heightMeasureSpec, child), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, wms);
    }

    private View findCurrentChild() {
        // Child order is not adapter order; pick the page laid out at the current scroll position.
        View current = null;
        int best = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (((ViewPager.LayoutParams) c.getLayoutParams()).isDecor) {
                continue;
            }
            // Example: with scrollX at 1080 and no padding, the page whose left edge is at 1080
            // gives a distance of 0 and wins.
            int d = Math.abs(c.getLeft() - getPaddingLeft() - getScrollX());
            if (d < best) {
                best = d;
                current = c;
            }
        }
        return current;
    }

    private int measureHeight(int measureSpec, View view) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            // If there is no page (null) and the spec is not EXACTLY, the height stays 0.
            if (view != null) {
                result = view.getMeasuredHeight();
            }
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }
}
