/*
 * Relative layout that moves its ripple background's hotspot to where a press lands. On each down
 * event, on Lollipop or later and only when the background is a RippleDrawable, the touch
 * coordinates become the hotspot before normal dispatch continues.
 */
package com.welnotix.android.widget.ripple;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 带ripple效果的控件
 */
public class RippleRelativeLayout extends RelativeLayout {
    public RippleRelativeLayout(Context context) {
        super(context);
    }

    public RippleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

    }

    /**
     * Done in the intercept step because this layout sees down events here even when they go to a
     * child. Returning the super result leaves the children's touch handling unchanged.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        final Drawable background = getBackground();
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && background instanceof RippleDrawable) {
            background.setHotspot(event.getX(), event.getY());
        }
        return super.onInterceptTouchEvent(event);
    }
}
