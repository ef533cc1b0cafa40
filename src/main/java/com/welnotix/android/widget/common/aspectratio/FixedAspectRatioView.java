/*
 * A View that forces its measured size to a fixed width-to-height ratio, read from the
 * FixedAspectRatio styled attributes or set in code. Mode 0 keeps the width offered by the parent
 * and derives the height; mode 1 keeps the offered height and derives the width.
 */
package com.welnotix.android.widget.common.aspectratio;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.welnotix.android.R;

/**
 * 固定宽高比的自定义View
 */
public class FixedAspectRatioView extends View {

    /**
     * Width divided by height; a value of 0 or less turns off the ratio logic, and the parent's
     * specs are then used unchanged.
     */
    private float aspectRatio = 1.0f;

    private int aspectMode = 0;

    public FixedAspectRatioView(Context context) {
        this(context, null);
    }

    public FixedAspectRatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.FixedAspectRatio);
        // Index 1 of the styleable is the mode and index 0 is the ratio. They default to mode 0
        // and ratio 1.
        aspectMode = array.getInt(1, 0);
        aspectRatio = array.getFloat(0, 1.0f);
        array.recycle();
    }

    /**
     * Takes effect at the next measure pass; this setter does not request a layout itself.
     */
    public void setAspectRatio(float ratio) {
        aspectRatio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio > 0) {
            float fWidth = 0;
            float fHeight = 0;
            // Example: in mode 0 with an offered width of 300 and a ratio of 1.5, the height
            // becomes 200. Any mode other than 0 or 1 leaves both sizes at 0.
            switch (aspectMode) {
                case 0: {
                    fWidth = MeasureSpec.getSize(widthMeasureSpec);
                    fHeight = fWidth / aspectRatio;
                    break;
                }
                case 1: {
                    fHeight = MeasureSpec.getSize(heightMeasureSpec);
                    fWidth = fHeight * aspectRatio;
                    break;
                }
            }
            // Fractions are truncated, so a width of 100 at ratio 3 gives a height of 33. Both
            // specs are forced to EXACTLY, whatever mode the parent used.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) fWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) fHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
