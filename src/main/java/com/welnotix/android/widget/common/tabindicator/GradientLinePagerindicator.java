/*
 * Before each draw, puts a horizontal linear gradient spanning the line's current rectangle on the
 * paint that the base indicator draws with. It removes the shader when no colours are set or the
 * line is empty. The base class then draws the line with that paint.
 */
package com.welnotix.android.widget.common.tabindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * A tab underline painted with a left-to-right gradient of the colours given.
 */
public class GradientLinePagerindicator extends LinePagerIndicator {

    private int[] gradientColors;

    public GradientLinePagerindicator(Context context) {
        super(context);
    }

    public void setGradientColors(int... colors) {
        gradientColors = colors;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF rect = getLineRect();
        if (gradientColors != null && gradientColors.length > 0 && !rect.isEmpty()) {
            // LinearGradient needs at least two colours, so a single colour is doubled into a flat
            // fill.
            int[] colors = gradientColors.length == 1 ? new int[]{gradientColors[0], gradientColors[0]} : gradientColors;
            getPaint().setShader(new LinearGradient(rect.left, 0, rect.right, 0, colors, null, Shader.TileMode.CLAMP));
        } else {
            getPaint().setShader(null);
        }
        super.onDraw(canvas);
    }
}
