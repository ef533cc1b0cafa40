/*
 * Keeps a ViewPager at a fixed width-to-height ratio by rewriting both measure specs as exact
 * sizes before ViewPager measures its pages. The ratio and the side to keep are read from the
 * FixedAspectRatio styleable in the constructor, and setAspectRatio can change the ratio
 * afterwards.
 */
package com.welnotix.android.widget.common.aspectratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.R;

/**
 * ViewPager的比例布局
 */
public class FixedAspectRatioViewPager extends ViewPager {
    private static final float DEFAULT_ASPECT_RATIO = 1.0f;
    private static final int FIX_WIDTH = 0;
    private static final int FIX_HEIGHT = 1;

    /**
     * This is width divided by height: with FIX_HEIGHT the height is multiplied by it, and with
     * FIX_WIDTH the width is divided by it.
     */
    private float mAspectRatio = DEFAULT_ASPECT_RATIO;
    private int mOrientation = FIX_WIDTH;

    public FixedAspectRatioViewPager(Context context) {
        this(context, null);
    }

    public FixedAspectRatioViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FixedAspectRatio);
        // index 1: orientation, index 0: ratio
        mOrientation = a.getInt(1, FIX_WIDTH);
        mAspectRatio = a.getFloat(0, DEFAULT_ASPECT_RATIO);
        a.recycle();

        // This marks the pager as drawing nothing of its own, so the framework may skip its draw
        // step.
        setWillNotDraw(true);
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0, height = 0;
        if (mAspectRatio > 0) {
            switch (mOrientation) {
                case FIX_HEIGHT:
                    height = MeasureSpec.getSize(heightMeasureSpec);
                    // Height 200 at ratio 0.5 gives width 100; at ratio 2 it gives 400.
                    width = height * mAspectRatio;
                    break;
                case FIX_WIDTH:
                    width = MeasureSpec.getSize(widthMeasureSpec);
                    height = width / mAspectRatio;
                    break;
            }
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) width,
                    MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height,
                    MeasureSpec.EXACTLY);
        }
        // The pages are then measured inside the exact box. With a ratio of zero or below, the
        // original specs pass through untouched.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
