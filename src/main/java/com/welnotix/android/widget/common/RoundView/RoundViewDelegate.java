/*
 * Keeps one view's colours, radii and stroke width, and turns them into a StateListDrawable
 * through setBgSelector and shape each time a setter runs. The constructor sets no background, so
 * the view keeps its own until the first setter call. Integer.MAX_VALUE marks a pressed colour as
 * unset. Each rebuild reads every field, so the order of setter calls doesn't change the final
 * background.
 */
package com.welnotix.android.widget.common.RoundView;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Paints a round view's background: a filled rounded rectangle with an optional stroke, and the
 * pressed colours while the view is pressed. Radii and stroke widths are given in dp. Every setter
 * repaints the view at once.
 */
public class RoundViewDelegate {

    private final View view;
    private final float density;

    private int backgroundColor;
    /**
     * Integer.MAX_VALUE means no pressed fill; if only a pressed stroke colour is set, the pressed
     * shape reuses backgroundColor.
     */
    private int backgroundPressColor = Integer.MAX_VALUE;
    /**
     * Radius in dp for all corners, used only while every per-corner radius is 0 or less.
     */
    private int cornerRadius;
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;
    /**
     * Width in dp, held as a float so fractional dp can be given; getStrokeWidth truncates it.
     */
    private float strokeWidth;
    private int strokeColor;
    private int strokePressColor = Integer.MAX_VALUE;
    private int textPressColor = Integer.MAX_VALUE;

    public RoundViewDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        setBgSelector();
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundPressColor(int backgroundPressColor) {
        this.backgroundPressColor = backgroundPressColor;
        setBgSelector();
    }

    public int getBackgroundPressColor() {
        return backgroundPressColor;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
        setBgSelector();
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public void setStrokeWidth(int strokeWidth) {
        setStrokeWidth((float) strokeWidth);
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        setBgSelector();
    }

    public int getStrokeWidth() {
        return (int) strokeWidth;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        setBgSelector();
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokePressColor(int strokePressColor) {
        this.strokePressColor = strokePressColor;
        setBgSelector();
    }

    public int getStrokePressColor() {
        return strokePressColor;
    }

    public void setTextPressColor(int textPressColor) {
        this.textPressColor = textPressColor;
        setBgSelector();
    }

    public int getTextPressColor() {
        return textPressColor;
    }

    public void setTopLeftRadius(int topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        setBgSelector();
    }

    public void setTopRightRadius(int topRightRadius) {
        this.topRightRadius = topRightRadius;
        setBgSelector();
    }

    public void setBottomLeftRadius(int bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
        setBgSelector();
    }

    public void setBottomRightRadius(int bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
        setBgSelector();
    }

    /**
     * Converts dp to px rounding half up: 4 dp at density 2.75 is 11.0 + 0.5, truncated to 11; 3
     * dp at 1.5 is 4.5 + 0.5, giving 5.
     */
    private int dp(float value) {
        return (int) (value * density + 0.5f);
    }

    private GradientDrawable shape(int fill, int stroke) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        // Any positive corner radius switches to per-corner radii, and the other corners then
        // count as 0 rather than falling back to cornerRadius.
        if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
            float tl = dp(topLeftRadius), tr = dp(topRightRadius), br = dp(bottomRightRadius), bl = dp(bottomLeftRadius);
            // GradientDrawable takes x,y radius pairs in the order top-left, top-right,
            // bottom-right, bottom-left; equal pairs give each corner a circular arc.
            drawable.setCornerRadii(new float[]{tl, tl, tr, tr, br, br, bl, bl});
        } else {
            drawable.setCornerRadius(dp(cornerRadius));
        }
        // A width of 0 or less adds no stroke, so strokeColor then has no effect.
        if (strokeWidth > 0) {
            drawable.setStroke(dp(strokeWidth), stroke);
        }
        return drawable;
    }

    /** Sets the view's background (and a text view's pressed text colour) from the values held. */
    public void setBgSelector() {
        StateListDrawable background = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match. The pressed shape must
        // therefore come before the empty-state entry, which matches every state.
        if (backgroundPressColor != Integer.MAX_VALUE || strokePressColor != Integer.MAX_VALUE) {
            int fill = backgroundPressColor == Integer.MAX_VALUE ? backgroundColor : backgroundPressColor;
            int stroke = strokePressColor == Integer.MAX_VALUE ? strokeColor : strokePressColor;
            background.addState(new int[]{android.R.attr.state_pressed}, shape(fill, stroke));
        }
        background.addState(new int[]{}, shape(backgroundColor, strokeColor));
        view.setBackground(background);
        // The pressed text colour applies only to TextView instances and pairs with the view's
        // current default text colour for the normal state.
        if (view instanceof TextView && textPressColor != Integer.MAX_VALUE) {
            int normal = ((TextView) view).getTextColors().getDefaultColor();
            ((TextView) view).setTextColor(new ColorStateList(
                    new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{textPressColor, normal}));
        }
    }
}
