/*
 * Draws the pull-to-refresh indicator as a bitmap centred horizontally just above the drawable's
 * top edge, moved down by the accumulated offset. Below full pull (percent under 1) it shows the
 * first bitmap. At full pull or more, draw alternates the second and third bitmaps every 200 ms,
 * with the third raised by 14 dp. While running, start has the Handler repost this Runnable every
 * 50 ms to invalidate, and stop cancels it. setPercent must run before draw because it sets the
 * drawing rectangle and the resting position the alternation returns to.
 */
package com.welnotix.android.widget.refresh;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import com.welnotix.android.framework.R;
import com.welnotix.android.utils.DisplayUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class HeaderRefreshDrawable extends RefreshDrawable implements Runnable {

    //y偏移
    protected int mOffset;

    /**
     * Gap between the bitmap's bottom and y = 0; mTrans is how far the third frame is lifted.
     */
    private static final float mPadding = DisplayUtils.dp2px(5);
    private static final float mTrans = DisplayUtils.dp2px(14);

    //刷新百分比
    protected float mPercent;
    /**
     * The drawing rect is square, its height being twice the half width, so each bitmap is scaled
     * into a box as tall as it is wide.
     */
    protected int drawableHalfWidth;
    protected int drawableHalfWidth2;
    private boolean isRunning;
    private float mTop, mBottom;
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    private Handler mHandler = new Handler();
    protected List<Bitmap> bitmaps = new ArrayList<>();
    protected RectF rectF = new RectF();


    public HeaderRefreshDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
        setBitmaps(context);
    }


    private void setBitmaps(Context context) {
        // List order matters: draw uses index 0 below full pull, and 1 or 2 at or above it.
        BitmapDrawable bitmapDrawable1 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.pull_refresh_icon_1);
        drawableHalfWidth = bitmapDrawable1.getMinimumWidth() / 2;
        bitmaps.add(bitmapDrawable1.getBitmap());

        BitmapDrawable bitmapDrawable2 = (BitmapDrawable) context.getResources().getDrawable(R.drawable.pull_refresh_icon_1);
        drawableHalfWidth2 = bitmapDrawable2.getMinimumWidth() / 2;
        bitmaps.add(bitmapDrawable2.getBitmap());

        bitmaps.add(((BitmapDrawable) context.getResources().getDrawable(R.drawable.pull_refresh_icon_2)).getBitmap());
    }


    @Override
    public void setPercent(float percent) {
        mPercent = percent;
        int centerX = getBounds().centerX();
        if (mPercent < 1) {

            rectF.left = centerX - drawableHalfWidth;
            rectF.right = centerX + drawableHalfWidth;
            // The rect lies wholly above y = 0, so it is seen only once mOffset translates the
            // canvas down.
            rectF.top = -drawableHalfWidth * 2 - mPadding;
            rectF.bottom = -mPadding;
        } else {
            rectF.left = centerX - drawableHalfWidth2;
            rectF.right = centerX + drawableHalfWidth2;
            rectF.top = -drawableHalfWidth2 * 2 - mPadding;
            rectF.bottom = -mPadding;

            // Saves the resting position so draw can lift the third frame from it each time
            // without the lift adding up across frames.
            mTop = rectF.top;
            mBottom = rectF.bottom;
        }
    }


    @Override
    public void offsetTopAndBottom(int offset) {
        // Offsets are deltas and add up; the total is applied as a canvas translation in draw.
        mOffset += offset;
        invalidateSelf();
    }

    @Override
    public void setColorSchemeColors(int... colors) {
    }

    @Override
    public void start() {
        isRunning = true;
        mHandler.postDelayed(this, 50);
    }

    @Override
    public void run() {
        if (nbsHandler != null) {
            nbsHandler.preRunMethod();
        }
        // It reposts only while running, so stop ends the loop; each tick redraws, and draw takes
        // the frame from the clock.
        if (isRunning) {
            mHandler.postDelayed(this, 50);
            invalidateSelf();
        }
        if (nbsHandler != null) {
            nbsHandler.sufRunMethod();
        }
    }

    @Override
    public void stop() {
        isRunning = false;
        // Removes a tick that is already queued so no redraw fires after stopping.
        mHandler.removeCallbacks(this);
    }

    @Override
    public boolean isRunning() {
        return isRunning;
    }

    @Override
    public void draw(Canvas canvas) {
        // 每200ms切换一帧，两张图片交替显示
        int index = 0;
        if (!(mPercent < 1)) {
            // At 1250 ms, 1250 / 200 = 6 and 6 % 2 = 0, so index 1 at rest; at 1450 ms, 7 % 2 = 1,
            // so index 2 drawn 14 dp higher.
            index = (int) ((System.currentTimeMillis() / 200) % 2) + 1;
            rectF.top = index == 1 ? mTop : mTop - mTrans;
            rectF.bottom = index == 1 ? mBottom : mBottom - mTrans;
        }
        // Save and restore keep the offset translation from affecting anything drawn later on the
        // same canvas.
        int count = canvas.save();
        canvas.translate(0, mOffset);
        canvas.drawBitmap(bitmaps.get(index), null, rectF, null);
        canvas.restoreToCount(count);
    }
}
