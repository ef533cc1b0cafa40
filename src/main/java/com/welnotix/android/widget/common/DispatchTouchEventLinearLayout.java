/*
 * Wraps a LinearLayout so that one optional listener sees every touch event before the normal
 * dispatch to the children runs. An IllegalArgumentException thrown during that dispatch is
 * printed and swallowed, and the event is then reported as unhandled.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class DispatchTouchEventLinearLayout extends LinearLayout{
    
    private OnDispatchTouchEventListener listener;

    public DispatchTouchEventLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public DispatchTouchEventLinearLayout(Context context) {
        super(context);
    }
    
    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (listener != null) {
            // The listener returns nothing, so it can observe each event but cannot consume it or
            // stop it from reaching the children.
            listener.dispatchTouchEvent(ev);
        }
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Reached only when the standard dispatch threw, so the event counts as not handled.
        return false;
    }
    
    public interface OnDispatchTouchEventListener {
        void dispatchTouchEvent(MotionEvent event);
    }
}
