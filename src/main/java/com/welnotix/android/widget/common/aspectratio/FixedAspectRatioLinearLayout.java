/*
 * Keeps a LinearLayout at a fixed width-to-height ratio by turning the parent's measure specs into
 * exact sizes before LinearLayout measures its children. The ratio and the side to keep come from
 * the FixedAspectRatio styleable at construction, and setAspectRatio can change the ratio later.
 */
package com.welnotix.android.widget.common.aspectratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.welnotix.android.R;

/**
 * LinearLayout的比例布局
 */
public class FixedAspectRatioLinearLayout extends LinearLayout {
    private static final float DEFAULT_ASPECT_RATIO = 1.0f;
    private static final int FIX_WIDTH = 0;
    private static final int FIX_HEIGHT = 1;

    private float mAspectRatio = DEFAULT_ASPECT_RATIO;
    private int mOrientation = FIX_WIDTH;

    public FixedAspectRatioLinearLayout(Context context) {
        this(context, null);
    }

    public FixedAspectRatioLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FixedAspectRatio);
        // index 1: orientation, index 0: ratio
        mOrientation = a.getInt(1, FIX_WIDTH);
        mAspectRatio = a.getFloat(0, DEFAULT_ASPECT_RATIO);
        a.recycle();

        setWillNotDraw(true);
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0, height = 0;
        if (mAspectRatio > 0) {
            // An orientation value other than 0 or 1 matches no case, so the width and height stay
            // 0 and both specs become an exact zero.
            switch (mOrientation) {
                case FIX_HEIGHT:
                    // Only the spec's size is read, never its mode, so the kept side is whatever
                    // size the parent offered.
                    height = MeasureSpec.getSize(heightMeasureSpec);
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
        // LinearLayout then measures its children against the exact box computed above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
