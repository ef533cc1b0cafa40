package com.welnotix.android.utils.watcher;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The big-bitmap marker's drawing helpers: a tint that tells how far a bitmap outgrows its view,
 * and the overlay that shows the bitmap's size over the view.
 */
public class DrawableDetectUtil {

    /**
     * A half-clear tint by how many times the bitmap is larger than its view on its larger axis:
     * red from four times, orange from two, yellow above one, green when it fits.
     */
    public static int getTipColorByScale(float scale) {
        if (scale >= 4) {
            return Color.argb(0x88, 0xFF, 0x00, 0x00);
        } else if (scale >= 2) {
            return Color.argb(0x88, 0xFF, 0x80, 0x00);
        } else if (scale > 1) {
            return Color.argb(0x88, 0xFF, 0xFF, 0x00);
        }
        return Color.argb(0x88, 0x00, 0xC0, 0x00);
    }

    /**
     * Fills its bounds with the tint and writes the text (the bitmap's size in KB) in the middle.
     */
    public static class TextDetectDrawable extends Drawable {
        private final Paint bgPaint = new Paint();
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private String text = "";

        public TextDetectDrawable() {
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        public void setText(String text) {
            this.text = text == null ? "" : text;
            invalidateSelf();
        }

        public void setBgColor(int color) {
            bgPaint.setColor(color);
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            canvas.drawRect(bounds, bgPaint);
            textPaint.setTextSize(Math.max(12, Math.min(bounds.width(), bounds.height()) / 4f));
            float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            bgPaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
