/*
 * Caps the layout's size to a share of the display when its parent bounds the width with AT_MOST:
 * 90% of width and 85% of height in portrait, the reverse in landscape. It measures normally
 * first, then measures again with exact specs only when a cap cuts the result.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

public class WeightedLinearLayout extends LinearLayout {

    //weightedWidthMajor
    private static final float WEIGHT_MAJOR = 0.85f; //横屏

    //weightedWidthMinor
    private static final float WEIGHT_MINOR = 0.9f;//竖屏

    public WeightedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeightedLinearLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Context ctx = getContext();

        DisplayMetrics displayMetrics = ctx.getResources().getDisplayMetrics();

        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // Orientation comes from the display size; a square display counts as landscape.
        boolean isPortrait = screenWidth < screenHeight;

        int guideMode = MeasureSpec.getMode(widthMeasureSpec);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        int widthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);

        boolean update = false;

        float weightedWidth = isPortrait ? WEIGHT_MINOR : WEIGHT_MAJOR;
        float weightedHeight = isPortrait ? WEIGHT_MAJOR : WEIGHT_MINOR;


        // Only the width mode decides whether caps apply; the height mode is not checked. Example:
        // portrait 1080 x 1920 gives caps 972 and 1632, so a 1000 px wide result is re-measured at
        // exactly 972 while its height stays as measured.
        if (MeasureSpec.AT_MOST == guideMode) {
            if (weightedWidth > 0) {
                measuredWidth = (int) (screenWidth * weightedWidth);
                if (getMeasuredWidth() > measuredWidth) {
                    widthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
                    update = true;
                }
            }

            if (weightedHeight > 0) {
                measuredHeight = (int) (screenHeight * weightedHeight);
                if (getMeasuredHeight() > measuredHeight) {
                    heightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY);
                    update = true;
                }
            }
        }
        if (update)
            super.onMeasure(widthSpec, heightSpec);
    }
}
