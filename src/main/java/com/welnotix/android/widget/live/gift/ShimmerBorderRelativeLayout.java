/*
 * Draws a star bitmap that travels clockwise around the layout's border, leaving a trail of
 * fading, spinning copies, for as long as the window has focus. initResources decodes the bitmap
 * and sizes the padding from it, and onMeasure records the view size that drawFrame uses to build
 * the path. dispatchDraw draws the children first and then one frame on top of them. Each frame
 * posts the next one 20 ms later. The perimeter offset and a two-step frame counter carry the
 * state between frames.
 */
package com.welnotix.android.widget.live.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.welnotix.android.R;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.widget.shape.Point;
import com.welnotix.android.widget.common.refresh.RotateTranslateOffset;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShimmerBorderRelativeLayout extends RelativeLayout {

    /**
     * How far, in pixels, the leading star moves along the perimeter on each frame.
     */
    private static final int scrollStep = DisplayUtils.dp2px(2);

    private Matrix matrix;
    private Paint paint;
    private Bitmap starBitmap;

    private int starWidth;
    private int starHeight;
    private int viewWidth;
    private int viewHeight;
    private int offset;
    private int frame;
    private float rotation;

    private List<Star> stars = new ArrayList<>();

    public ShimmerBorderRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initResources(context);
    }


    /**
     * 初始化绘制过程中用到的变量
     *
     * @param context
     */
    private void initResources(Context context) {
        matrix = new Matrix();
        paint = new Paint();
        starBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash_star);
        starWidth = starBitmap.getWidth();
        starHeight = starBitmap.getHeight();

        // Padding of half the star size on every side pulls the children inward, away from the
        // band where the stars are drawn.
        setPadding(starWidth / 2, starHeight / 2, starWidth / 2, starHeight / 2);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 从不可见状态到可见状态
        if (hasFocus) {
            // Starts the loop one second after focus returns; from then on each drawFrame call
            // posts the next frame itself.
            postInvalidateDelayed(1000);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Without focus no frame is drawn, so no further invalidate is posted and the loop stops
        // until focus comes back.
        if (hasWindowFocus()) {
            drawFrame(canvas);
        }
    }


    /**
     * 绘制框框的帧
     *
     * @param canvas
     */
    private void drawFrame(Canvas canvas) {
        // vw and vh are the ranges for the star's top-left corner that keep the whole bitmap
        // inside the view, so one lap of the perimeter is 2 * (vw + vh) pixels of offset.
        int vw = viewWidth - starWidth;
        int vh = viewHeight - starHeight;
        // 转一圈360度，需要的偏移量
        int rOffset = 2 * (vw + vh);

        // 当前偏移量占一圈的百分比
        rotation = (float) (offset * 2) / rOffset;
        // The star turns two full turns per lap. For example, with vw = 200 and vh = 100, rOffset
        // is 600, and offset 150 gives 300 / 600 = 0.5, which is 180 degrees.
        rotation = rotation * 360 % 360;
        matrix.reset();
        matrix.postRotate(rotation);

        int x = 0;
        int y = 0;
        // Maps the linear offset to an edge: the top edge runs left to right, then the right edge
        // downward, the bottom edge right to left, and the left edge upward. With vw = 200 and vh
        // = 100, offset 250 falls in the second branch and gives x = 200, y = 50.
        if (offset < vw) {
            x = offset;
        } else if (offset < (vw + vh)) {
            x = vw;
            y = offset - vw;
        } else if (offset < (vw * 2 + vh)) {
            x = vw * 2 + vh - offset;
            y = vh;
        } else {
            x = 0;
            y = (vw + vh) * 2 - offset;
        }

        Point point = RotateTranslateOffset.offsetFor(starWidth, starHeight, rotation);
        matrix.postTranslate(point.x + x, point.y + y);
        canvas.drawBitmap(starBitmap, matrix, null);

        // frame alternates 0, 1, 0, and so on, so a trail star is dropped at the leading star's
        // position on every second frame.
        if (frame == 0) {
            stars.add(new Star(x, y));
        }
        for (Iterator<Star> iter = stars.iterator(); iter.hasNext(); ) {
            Star star = iter.next();
            star.fade();

            // Each trail star loses fadeStep (0.05) of alpha per frame, so it lasts about 20
            // frames. Removing it through the iterator keeps the loop valid while the list
            // shrinks.
            if (star.alpha <= 0) {
                iter.remove();
            } else {
                paint.reset();
                paint.setAlpha((int) (star.alpha * 255));
                matrix.reset();
                // TODO 默认只能转两圈
                float r = 720 * (1 - star.alpha) % 360;
                // A trail star spins as it fades: at alpha 0.75 it is turned 720 * 0.25 = 180
                // degrees.
                matrix.postRotate(r);

                Point point1 = RotateTranslateOffset.offsetFor(starWidth, starHeight, r);
                matrix.postTranslate(star.originX + point1.x, star.originY + point1.y);
                canvas.drawBitmap(starBitmap, matrix, paint);
            }
        }

        frame++;
        frame %= 2;
        // Wraps the offset at the lap length, so the star keeps circling.
        offset = (offset + scrollStep) % rOffset;

        // Schedules the next frame. dispatchDraw only reaches this point while the window has
        // focus.
        postInvalidateDelayed(20);
    }


    /**
     * 独立的边缘亮点
     */
    private class Star {
        float alpha = 1;
        float originX;
        float originY;

        float fadeStep = .05f;

        public Star(float x, float y) {
            originX = x;
            originY = y;
        }

        private void fade() {
            alpha -= fadeStep;
        }
    }
}
