/*
 * Wraps a GradientDrawable and stores each value it sets, because the getters answer from these
 * fields and not from the wrapped drawable.
 */
package com.welnotix.android.widget.live.bottom.combo;

import android.graphics.drawable.GradientDrawable;

/**
 * A GradientDrawable that remembers its fill colour, corner radius and stroke, so that
 * MorphingAnimation can animate them from their current values.
 */
public class StrokeGradientDrawable {
    private final GradientDrawable gradientDrawable;
    private int color;
    private float radius;
    private int strokeColor;
    /**
     * All four fields start at 0, and the constructor reads nothing from the drawable, so each
     * getter reports 0 until its setter is called.
     */
    private int strokeWidth;

    public StrokeGradientDrawable(GradientDrawable drawable) {
        gradientDrawable = drawable;
    }

    public GradientDrawable getGradientDrawable() {
        return gradientDrawable;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        gradientDrawable.setColor(color);
    }

    public float getRadius() {
        return radius;
    }

    public void setCornerRadius(float radius) {
        this.radius = radius;
        gradientDrawable.setCornerRadius(radius);
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        // The stroke is applied from both fields at once, so a colour set before any width is
        // drawn at width 0.
        gradientDrawable.setStroke(strokeWidth, strokeColor);
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        gradientDrawable.setStroke(strokeWidth, strokeColor);
    }
}
