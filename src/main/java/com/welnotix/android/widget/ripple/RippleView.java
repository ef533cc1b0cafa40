/*
 * Plain view whose ripple background starts at the touch point. A down event on Lollipop or later
 * sets the RippleDrawable background's hotspot to the event's coordinates, and then the normal
 * touch handling runs.
 */
package com.welnotix.android.widget.ripple;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 带ripple效果的控件
 */
public class RippleView extends View {
    public RippleView(Context context) {
        super(context);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

    }

    /**
     * Other actions and non-ripple backgrounds skip the hotspot step. The return value is whatever
     * the base view decides, so clicks and pressed states work as usual.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final Drawable background = getBackground();
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && background instanceof RippleDrawable) {
            background.setHotspot(event.getX(), event.getY());
        }
        return super.onTouchEvent(event);
    }
}
