// Stand-in for easyrollingnumber's ScrollingDigitalAnimation: a TextView that counts from one number string to another
// over the set duration.
package com.newcaoguo.easyrollingnumber.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ScrollingDigitalAnimation extends AppCompatTextView {
    private long duration = 1000L;
    private ValueAnimator animator;

    public ScrollingDigitalAnimation(Context context) {
        super(context);
    }

    public ScrollingDigitalAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollingDigitalAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setNumberString(String from, String to) {
        if (animator != null) {
            animator.cancel();
        }
        long start;
        long end;
        try {
            start = Long.parseLong(from.trim());
            end = Long.parseLong(to.trim());
        } catch (NumberFormatException e) {
            setText(to);
            return;
        }
        setText(from);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> setText(String.valueOf(start + Math.round((end - start) * a.getAnimatedFraction()))));
        animator.start();
    }
}
