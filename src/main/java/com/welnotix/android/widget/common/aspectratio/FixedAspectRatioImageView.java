/*
 * Keeps an ImageView at a fixed width-to-height ratio by replacing both measure specs with exact
 * sizes before ImageView measures. The ratio and the side to keep are read once from the
 * FixedAspectRatio styleable in the constructor, and setAspectRatio replaces the ratio.
 */
package com.welnotix.android.widget.common.aspectratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welnotix.android.R;

/**
 * 图片的固定比例
 */
public class FixedAspectRatioImageView extends ImageView {
    private static final float DEFAULT_ASPECT_RATIO = 1.0f;
    private static final int FIX_WIDTH = 0;
    private static final int FIX_HEIGHT = 1;

    private float mAspectRatio = DEFAULT_ASPECT_RATIO;
    private int mOrientation = FIX_WIDTH;

    public FixedAspectRatioImageView(Context context) {
        // With null attributes the defaults apply: ratio 1 with the width kept, so the view
        // measures square.
        this(context, null);
    }

    public FixedAspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.FixedAspectRatio);
        // index 1: orientation, index 0: ratio
        mOrientation = a.getInt(1, FIX_WIDTH);
        mAspectRatio = a.getFloat(0, DEFAULT_ASPECT_RATIO);
        // Recycling returns the TypedArray to the framework's pool, so no value may be read from
        // it after this call.
        a.recycle();
    }

    public void setAspectRatio(float aspectRatio) {
        // The new ratio takes effect at the next measure pass; this method does not request one.
        mAspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0, height = 0;
        if (mAspectRatio > 0) {
            switch (mOrientation) {
                case FIX_HEIGHT:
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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
