/*
 * An ImageSpan that draws its drawable vertically centred on the text line, optionally over a
 * rounded background with the span's text painted after the image. getSize reshapes the line's
 * font metrics around the drawable's height and returns the span width. When the background is on,
 * getSize measures the span's text and stores that width in bgSize and the drawable's right edge
 * in translateX. drawBackground later reads both, so getSize must run before draw. draw centres on
 * the bounds of spanTextOut when it is set, otherwise on the paint's ascent and descent, then adds
 * extraTranceY.
 */
package com.welnotix.android.widget.common.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.welnotix.android.utils.DisplayUtils;

public class CenterVerticalImageSpan extends ImageSpan {
    private String spanTextOut;
    private int mLineSpacingExtra = DisplayUtils.dp2px(2);
    private boolean isAddBackground = false;
    private int extraTranceY = 0;
    /**
     * Corner radius of the background. The background is twice this tall, and draw shifts the
     * image right by half of it.
     */
    int defaultRadius = DisplayUtils.dp2px(13);
    int bgSize = 0;
    int translateX = 0;
    /**
     * drawBackground raises the background by this amount, then moves back down by the same amount
     * before drawing the text.
     */
    int translateY = DisplayUtils.dp2px(4);

    /**
     * Recomputed on every draw and left holding the last vertical offset used.
     */
    public int transY = 0;
    /**
     * Reused by draw to hold the bounds of spanTextOut.
     */
    public Rect userRect = new Rect();
    public Rect userNameRect = new Rect();
    private Bitmap bitmap;

    public CenterVerticalImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenterVerticalImageSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
        this.bitmap = bitmap;
    }

    public CenterVerticalImageSpan(Context context, final BitmapDrawable d) {
        super(d);
        this.bitmap = d.getBitmap();
    }

    public CenterVerticalImageSpan(Drawable drawable) {
        super(drawable);
    }

    public String getSpanTextOut() {
        return spanTextOut;
    }

    public void setSpanTextOut(String spanTextOut) {
        this.spanTextOut = spanTextOut;
    }

    public int getBitMapWidth() {
        if (bitmap == null) {
            return 0;
        }
        return bitmap.getWidth();
    }

    public boolean isAddBackground() {
        return isAddBackground;
    }

    public void setExtraTranceY(int extraTranceY) {
        this.extraTranceY = extraTranceY;
    }

    public void setAddBackground(boolean addBackground) {
        isAddBackground = addBackground;
    }

    /**
     * The metrics make the line exactly as tall as the drawable, ignoring rounding. For font
     * height 40 and drawable height 60: centerY 20, bottom (60-20)/2=20, ascent -(80/2)=-40, so
     * the line runs from -40 to 20, which is 60.
     */
    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmpaint = paint.getFontMetricsInt();
            int fontHeight = fmpaint.bottom - fmpaint.top;
            int drHeight = rect.bottom - rect.top;

            int centerY = fontHeight / 2;
            int bottom = (drHeight - centerY) / 2;

            fm.ascent = -((drHeight + centerY) / 2);
            fm.top = fm.ascent;
            fm.bottom = bottom;
            fm.descent = bottom;
        }
        // With a background the width is the measured text, so the text drawn on the background
        // fits. The drawable width is only kept in translateX.
        if (isAddBackground) {
            translateX = rect.right;
            bgSize = (int) paint.measureText(text, start, end);
            return bgSize;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (isAddBackground) {
            drawBackground(canvas, text, start, end, x, top, y, bottom, paint);
        }
        canvas.save();
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        //获取文字bounds，设置居中显示。
        if (!TextUtils.isEmpty(spanTextOut)) {
            paint.getTextBounds(spanTextOut, 0, spanTextOut.length(), userRect);
            // Centres the image on the midpoint of the text bounds placed at baseline y. For y=100
            // and bounds -30..10 the midpoint is 90; a drawable 40 tall gives transY 70, so it
            // spans 70..110.
            transY = (userRect.top + y + y + userRect.bottom) / 2 - b.getBounds().bottom / 2;
        } else {
            transY = (fm.descent + y + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        }
        if (isAddBackground) {
            // X轴位移,这样图文可以间隔
            x += defaultRadius / 2;
        }
        if (extraTranceY != 0) {
            transY += extraTranceY;
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }

    /**
     * Draws a bgSize-wide rounded rectangle from the ascent line down by two radii, raised by
     * translateY. It then moves right by half the drawable width and back down, and draws part of
     * the span text at x+defaultRadius on the baseline.
     */
    private void drawBackground(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        canvas.save();
        int originalColor = paint.getColor();
        paint.setColor(Color.parseColor("#80000000"));
        paint.setAntiAlias(true);
        canvas.translate(0, -translateY);
        RectF rectF = new RectF(x, y + paint.ascent(), x + bgSize, y + paint.ascent() + defaultRadius * 2);
        canvas.drawRoundRect(rectF, defaultRadius, defaultRadius, paint);

        paint.setColor(Color.parseColor("#FFFFFF33"));

        canvas.translate(translateX / 2, translateY);

        String textContent = text.toString();
        int pos = textContent.indexOf("icon", start);
        // If "icon" is absent or runs past end, the whole span is drawn. For "xxiconabc" with
        // start 0 and end 9: pos is 2 and textStart is 6, so "abc" is drawn.
        int textStart = (pos < 0 || pos + "icon".length() > end) ? start : pos + "icon".length();

        // Only the text after the first "icon" in this span is drawn.
        canvas.drawText(text, textStart, end, x + defaultRadius, y, paint);

        // Only the colour is restored; anti-aliasing stays on for later users of this paint.
        paint.setColor(originalColor);

        canvas.restore();
    }
}
