/*
 * Live-room pager that lets horizontal paging start only when the scroll lock is off, the more
 * menu is closed and the touch lies below a top band of VerticalScrollableViewGroup.topAreaHeight
 * dp.
 */
package com.welnotix.android.widget.live;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.common.VerticalScrollableViewGroup;
import com.welnotix.android.widget.popwindow.MobileMoreMenuView;

public class MobileViewPager extends ViewPager
{
    public MobileViewPager(Context context)
    {
        super(context);
    }

    public MobileViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 设置OVER_SCROLL_NEVER才能关闭滑动到边缘阴影效果
        setOverScrollMode(OVER_SCROLL_NEVER);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent evt) {
        float y = evt.getY();
        // All three conditions must hold for an intercept. An IllegalArgumentException from the
        // pager is printed and treated as no intercept, so the gesture continues to the children.
        if (!LiveCommonData.isScrollLocked() && (!(y < DisplayUtils.dp2px(VerticalScrollableViewGroup.topAreaHeight))) && !MobileMoreMenuView.menuShowing) {
            try {
                return super.onInterceptTouchEvent(evt);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        // Here the touch must lie strictly below the band edge. The method returns false for
        // touches inside the band and for every touch while locked; the menu flag does not change
        // the outcome in this method.
        if (!LiveCommonData.isScrollLocked()) {
            float y = evt.getY();
            if ((y > DisplayUtils.dp2px(VerticalScrollableViewGroup.topAreaHeight))) {
                try {
                    return super.onTouchEvent(evt);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            } else if (MobileMoreMenuView.menuShowing) {
                return false;
            } else {
                return false;
            }
        }
        return false;
    }
}
