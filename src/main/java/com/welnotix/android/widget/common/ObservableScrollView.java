/*
 * A scroll view that, after its normal handling, forwards each scroll change with the new and old
 * offsets to at most one OnScrollViewListener.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private OnScrollViewListener mScrollViewListener = null;

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollViewListener != null) {
            mScrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * Replaces any earlier listener; null stops notifications.
     */
    public void setOnScrollViewListener(OnScrollViewListener l) {
        this.mScrollViewListener = l;
    }

    /**
     * Receives the view plus its new and previous horizontal and vertical offsets.
     */
    public interface OnScrollViewListener {
        public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
