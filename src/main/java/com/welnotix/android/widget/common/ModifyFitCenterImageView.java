package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that sizes itself to its picture's proportions: by default it keeps the width it
 * is given and takes the matching height; scaled by height, it keeps the height (at most its max
 * height) and takes the matching width. Either side stays within what the parent allows.
 */
public class ModifyFitCenterImageView extends ImageView {
    private boolean scaleByHeight;

    public ModifyFitCenterImageView(Context context) {
        super(context);
    }

    public ModifyFitCenterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ModifyFitCenterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScaleByHeight(boolean scaleByHeight) {
        if (this.scaleByHeight != scaleByHeight) {
            this.scaleByHeight = scaleByHeight;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float ratio = drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int width;
        int height;
        if (scaleByHeight) {
            height = getMeasuredHeight() - verticalPadding;
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                height = Math.min(drawable.getIntrinsicHeight(), getMaxHeight());
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec) - verticalPadding);
                }
            }
            width = Math.round(height * ratio);
        } else {
            width = getMeasuredWidth() - horizontalPadding;
            height = Math.min(Math.round(width / ratio), getMaxHeight());
        }
        setMeasuredDimension(resolveSize(width + horizontalPadding, widthMeasureSpec),
                resolveSize(height + verticalPadding, heightMeasureSpec));
    }
}
