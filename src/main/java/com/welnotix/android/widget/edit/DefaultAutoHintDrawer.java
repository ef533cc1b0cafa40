/*
 * Animates a hint letter change: as percent goes from 0 to 1, the old letter rises and fades out
 * while the new one rises into place and fades in.
 */
package com.welnotix.android.widget.edit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DefaultAutoHintDrawer implements IAutoHintDrawer {
	@Override
	public void draw(Rect bounds, float oldLeft, float newLeft, float top, float percent, String oldLetter, String newLetter,Canvas canvas, Paint paint) {
		float H = bounds.bottom - bounds.top;
		// For example, with H 40 and percent 0.25, d is 10: the old letter draws at top-10 with
		// 75% alpha, and the new one at top+30 with 25% alpha.
		float d = H * percent;

		int oldAlpha = paint.getAlpha();
		float alpha = oldAlpha;

		paint.setAlpha((int) ((1 - percent) * alpha));
		canvas.drawText(oldLetter, 0, oldLetter.length(), oldLeft, top - d, paint);

		paint.setAlpha((int) (percent * alpha));
		canvas.drawText(newLetter, 0, newLetter.length(), newLeft, H + top - d, paint);

		// Restores the alpha the paint arrived with.
		paint.setAlpha(oldAlpha);
	}
}
