package com.welnotix.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view whose letters are filled top to bottom with a gradient, from its text colour to the
 * same colour at half strength.
 */
public class GradientTextView extends AppCompatTextView {

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getCurrentTextColor();
        int bottom = Color.argb(Color.alpha(top) / 2, Color.red(top), Color.green(top), Color.blue(top));
        getPaint().setShader(new LinearGradient(0, getPaddingTop(), 0, getHeight() - getPaddingBottom(),
                top, bottom, Shader.TileMode.CLAMP));
        super.onDraw(canvas);
    }
}
