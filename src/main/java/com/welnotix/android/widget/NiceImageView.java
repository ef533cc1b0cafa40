/*
 * Draws an image view's image and then, when the set colour is not fully transparent, strokes a
 * border 1 dp wide just inside the view's edges. setBorderColor stores the colour and redraws.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that can edge its image with a border of the colour set, 1 dp wide.
 */
public class NiceImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts fully transparent, which means no border is drawn until a colour is set.
     */
    private int borderColor = Color.TRANSPARENT;

    public NiceImageView(Context context) {
        this(context, null);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // Converts one dp to pixels through the screen density.
        borderPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A colour whose alpha is 0 draws no border.
        if (Color.alpha(borderColor) != 0) {
            // The stroke is centred on the rectangle's edge, so the rectangle is inset by half the
            // stroke width. For example, at density 3 the stroke is 3 px wide and the inset is 1.5
            // px, which keeps the whole stroke inside the view.
            float half = borderPaint.getStrokeWidth() / 2f;
            borderPaint.setColor(borderColor);
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
