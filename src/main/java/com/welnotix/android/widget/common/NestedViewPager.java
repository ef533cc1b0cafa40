/*
 * Keeps horizontal drags inside this pager when SDKVersionUtils.hasHoneycomb() is false, and hands
 * them to the parent once a drag pushes past either end; otherwise touches go straight to the
 * superclass.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.widget.common.zoomview.HackyViewPager;

public class NestedViewPager extends HackyViewPager {
    private float mLastMotionX;
    /**
     * Drag distance in pixels past which an edge drag releases the parent.
     */
    private final static int SLOP = 5;
    private boolean mAllowTouch = true;

    public NestedViewPager(Context context) {
        super(context);
    }

    public NestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (SDKVersionUtils.hasHoneycomb()) {
            return super.dispatchTouchEvent(ev);
        }
        float eventX = ev.getX();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Claims the gesture from the parent and records the starting X; later distances are
            // measured from this down point.
            getParent().requestDisallowInterceptTouchEvent(true);
            mAllowTouch = true;
            mLastMotionX = eventX;
            break;
        case MotionEvent.ACTION_MOVE:
            if (mAllowTouch) {
                // Dragging right on the first page, or left on the last, by more than SLOP lets
                // the parent intercept; mAllowTouch stops the check for the rest of the gesture.
                if (eventX - mLastMotionX > SLOP && this.getCurrentItem() == 0) { // 到达最左边
                    mAllowTouch = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (eventX - mLastMotionX < -SLOP && this.getCurrentItem() == getAdapter().getCount() - 1) { // 到达最右边
                    mAllowTouch = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
            break;
        default:
            // Any other action, such as up or cancel, gives interception back to the parent.
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
