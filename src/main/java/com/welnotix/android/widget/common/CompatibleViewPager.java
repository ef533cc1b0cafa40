/*
 * A ViewPager that catches the IllegalArgumentException that touch dispatch or interception may
 * throw, returning false instead. It can be locked with setScrollable(false), which stops both
 * interception and paging. It intercepts clearly horizontal drags beyond 15dp unless the page
 * tagged with the current index is itself a ViewPager, a check that disableChildViewPager(true)
 * overrides. On Honeycomb and later, dispatch goes straight to super; only older versions run the
 * parent-intercept handling at the edges.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.sdk.lib.util.SDKVersionUtils;
import com.welnotix.android.utils.DisplayUtils;

/**
 * <p>
 * <p/>
 * 兼容性ViewPager
 * </p>
 */
public class CompatibleViewPager extends ViewPager {
    /**
     * Raw pixel threshold used for edge hand-off in dispatchTouchEvent.
     */
    private static final int SLOP = 5;

    private float mLastMotionX;
    private float mLastMotionY;

    private boolean mAllowTouch = true;

    public CompatibleViewPager(Context context) {
        super(context);
    }

    /**
     * Minimum horizontal drag in dp, converted to pixels on each check in onInterceptTouchEvent.
     */
    private final int distance = 15;
    
    public CompatibleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (SDKVersionUtils.hasHoneycomb()) {
            try {
                return super.dispatchTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                return false;
            }
        }
        final float x = event.getX();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // A touch-down claims the gesture from the parent and re-arms the edge hand-off.
                getParent().requestDisallowInterceptTouchEvent(true);
                mAllowTouch = true;
                mLastMotionX = x;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mAllowTouch) {
                    // At the first page, a drag right past SLOP (say x from 100 to 106) hands the
                    // gesture to the parent. The same applies to a leftward drag at the last page.
                    // This happens at most once per gesture.
                    if (x - mLastMotionX > SLOP && getCurrentItem() == 0) {
                        mAllowTouch = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (x - mLastMotionX < -SLOP && getCurrentItem() == getAdapter().getCount() - 1) {
                        mAllowTouch = false;
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                break;
            }

            // Up, cancel and other actions give interception back to the parent.
            default: {
                getParent().requestDisallowInterceptTouchEvent(false);
            }
        }

        try {
            return super.dispatchTouchEvent(event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While locked, nothing is intercepted, and onTouchEvent also returns false.
        if (!mScrollable) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionX = ev.getX();
                mLastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.abs(ev.getX() - mLastMotionX);
                float dy = Math.abs(ev.getY() - mLastMotionY);
                View currentView = findViewWithTag(getCurrentItem());
                // Example: dx 40px, dy 10px, at density 2 (15dp = 30px) intercepts. A dx of 25px
                // does not.
                if ((mDisableChildViewPager || !(currentView instanceof ViewPager)) && dx > dy && dx > DisplayUtils.dp2px(distance)) {
                    return true;
                }
            }
        }
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        // The pager's own tag holds the last index set here.
        this.setTag(Integer.valueOf(item));
    }
    
    private boolean mDisableChildViewPager;

    private boolean mScrollable = true;

    /** Whether a drag turns the pages (true unless turned off). */
    public void setScrollable(boolean scrollable) {
        this.mScrollable = scrollable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Short-circuits, so super never sees events while the pager is locked.
        return mScrollable && super.onTouchEvent(ev);
    }

    public void disableChildViewPager(boolean b) {
        this.mDisableChildViewPager = b;
    }
}
