/*
 * Draws its text range over a rounded rectangle in backgroundColor, with cornerRadius of padding
 * on each side.
 */
package com.welnotix.android.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class RadiusBackgroundSpan extends ReplacementSpan {

	private int backgroundColor;
	private int cornerRadius;
	private int textWidth;

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {
		canvas.save();
		int color = paint.getColor();
		paint.setColor(backgroundColor);
		paint.setAntiAlias(true);

		// The rectangle spans the font's ascent to descent around baseline y, not the line's top
		// to bottom.
		RectF rect = new RectF(x, y + paint.ascent(), x + textWidth, y
				+ paint.descent());
		canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
		// Restores the caller's color so the text and later spans draw in it.
		paint.setColor(color);

		canvas.drawText(text, start, end, x
				+ cornerRadius, y, paint);
		canvas.restore();

	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		// getSize must run before draw, because draw sizes its rectangle from the stored
		// textWidth. For example, 40 px of text with radius 6 gives 52.
		textWidth = (int) (paint.measureText(text, start, end) + (cornerRadius * 2));
		return textWidth;
	}
}
