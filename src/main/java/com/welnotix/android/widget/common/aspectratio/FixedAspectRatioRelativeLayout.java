/*
 * Turns the parent's measure specs into a pair of exact sizes before the normal relative layout
 * measure runs. One side is taken from its measure spec and the other is derived from it through
 * the ratio. The ratio and the fixed side are read from the styled attributes when the layout is
 * built.
 */
package com.welnotix.android.widget.common.aspectratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.welnotix.android.R;

/**
 * A relative layout held to a width/height ratio (the FixedAspectRatio attributes)
 */
public class FixedAspectRatioRelativeLayout extends RelativeLayout {
    private static final float DEFAULT_ASPECT_RATIO = 1.0f;
    private static final int FIX_WIDTH = 0;
    private static final int FIX_HEIGHT = 1;

    private float mAspectRatio = DEFAULT_ASPECT_RATIO;
    /**
     * FIX_WIDTH keeps the width the parent offers and derives the height; FIX_HEIGHT keeps the
     * height and derives the width.
     */
    private int mOrientation = FIX_WIDTH;

    public FixedAspectRatioRelativeLayout(Context context) {
        this(context, null);
    }

    public FixedAspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FixedAspectRatioRelativeLayout(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);

    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FixedAspectRatio);
        // index 1: orientation, index 0: ratio
        mOrientation = a.getInt(1, FIX_WIDTH);
        mAspectRatio = a.getFloat(0, DEFAULT_ASPECT_RATIO);
        a.recycle();

        // The layout draws nothing of its own, so the platform may skip its onDraw; children still
        // draw.
        setWillNotDraw(true);
    }

    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    /** Stops holding the ratio: the layout then measures as a plain relative layout. */
    public void closeAspect() {
        mAspectRatio = 0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0, height = 0;
        // A ratio of 0 or below, as after closeAspect, passes the parent's specs on unchanged.
        if (mAspectRatio > 0) {
            switch (mOrientation) {
                case FIX_HEIGHT:
                    height = MeasureSpec.getSize(heightMeasureSpec);
                    // For example, a height of 200 with ratio 1.5 gives a width of 300.
                    width = height * mAspectRatio;
                    break;
                case FIX_WIDTH:
                    width = MeasureSpec.getSize(widthMeasureSpec);
                    // For example, a width of 300 with ratio 1.5 gives a height of 200; fractions
                    // are cut off by the int casts below.
                    height = width / mAspectRatio;
                    break;
            }
            // Both specs become EXACTLY, so RelativeLayout takes these sizes as they are and lays
            // its children out within them.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) width,
                    MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) height,
                    MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
