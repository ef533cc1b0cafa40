/*
 * Reports scroll offsets from onScrollChanged. Every change goes to the scroll listener. The top
 * and bottom callbacks fire once on entering each edge, and atTop and atBottom remember the edge
 * state from the previous change.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A scroll view that reports its scroll position, and each arrival at its top or its bottom (so a
 * page can load more when the bottom is reached).
 */
public class SmartScrollView extends ScrollView {

    public interface ISmartScrollChangedListener {
        void onScrolledToBottom();

        void onScrolledToTop();
    }

    public interface OnSmartScrollListener {
        void onScroll(int top);
    }

    private ISmartScrollChangedListener smartScrollChangedListener;
    private OnSmartScrollListener onSmartScrollListener;
    /**
     * Starts true, so no top callback fires until the view has left the top. atBottom starts
     * false, so the first change that reaches the bottom reports it.
     */
    private boolean atTop = true;
    private boolean atBottom;

    public SmartScrollView(Context context) {
        super(context);
    }

    public SmartScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSmartScrollChangedListener(ISmartScrollChangedListener listener) {
        smartScrollChangedListener = listener;
    }

    public void setOnSmartScrollListener(OnSmartScrollListener listener) {
        onSmartScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onSmartScrollListener != null) {
            onSmartScrollListener.onScroll(t);
        }
        View content = getChildAt(0);
        boolean top = t <= 0;
        // At bottom once the visible bottom reaches the child's height plus padding: a 2000 px
        // child in an 800 px view without padding is at bottom from offset 1200. With no child it
        // is never at bottom.
        boolean bottom = content != null && t + getHeight() >= content.getHeight() + getPaddingTop() + getPaddingBottom();
        if (smartScrollChangedListener != null) {
            if (top && !atTop) {
                smartScrollChangedListener.onScrolledToTop();
            }
            if (bottom && !atBottom) {
                smartScrollChangedListener.onScrolledToBottom();
            }
        }
        // Edge state updates even without an edge listener, so a listener set while at an edge
        // hears nothing until the view leaves that edge and comes back.
        atTop = top;
        atBottom = bottom;
    }
}
