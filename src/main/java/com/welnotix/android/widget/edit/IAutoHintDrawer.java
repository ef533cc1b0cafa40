package com.welnotix.android.widget.edit;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws one frame of swapping oldLetter for newLetter. In DefaultAutoHintDrawer, percent 0 shows
 * only oldLetter and percent 1 shows only newLetter.
 */
public interface IAutoHintDrawer {
	/**
	 * 绘制
	 * @param bounds 原画笔位置
	 * @param oldLeft 旧字左边起始位置
	 * @param newLeft 新字左边起始位置
	 * @param top 原画笔文字顶部位置
	 * @param percent 完成的百分比
	 * @param oldLetter 旧字
	 * @param newLetter 新字
	 * @param canvas 画布
	 * @param paint 画笔
	 */
	void draw(Rect bounds, float oldLeft,float newLeft, float top, float percent,String oldLetter,String newLetter,Canvas canvas, Paint paint);
}
