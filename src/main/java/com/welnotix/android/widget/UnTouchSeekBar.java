/*
 * A seek bar that ignores all touches, so its progress changes only from code.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * 点击进度条不拖动
 */

public class UnTouchSeekBar extends AppCompatSeekBar {
    public UnTouchSeekBar(Context context) {
        super(context);
    }

    public UnTouchSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnTouchSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returning false leaves the touch unconsumed, so the view gets no further events of that
     * gesture and the thumb never moves.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
