/*
 * A DynamicDrawableSpan that draws the current frame of a GifDrawable inline with text, holding
 * its host view only weakly. Each getDrawable call takes the gif's current frame at the fixed
 * width and height. When LiveCommonData.isShowFeedIconEffect() is true, it starts the gif and
 * posts an invalidate for the next animation frame; since draw calls getDrawable, the view keeps
 * redrawing itself. When the effect is off, it stops the gif. Without a live view, a gif or
 * frames, the last drawable or a transparent placeholder is returned instead. getSize caches the
 * width and reshapes the line metrics.
 */
package com.welnotix.android.widget.common.span;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.view.View;
import android.widget.TextView;

import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.MessageTextView;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;

/**
 * <p/>
 * 1.自绘gif字符串
 * 2.居中对齐/基线对齐
 */
public class GifSpan extends DynamicDrawableSpan {
    /**
     * Used only for centred alignment, to lift the image when the line is taller than the
     * drawable.
     */
    private int mLineSpacingExtra;

    public static final int EMOTICON_MODEL = 1;
    public static final int CENTER_VERTICAL = 2;
    public static final int LEVEL_MODEL = 3;

    /**
     * The weak reference lets the view be collected while the span lives; once it is gone,
     * getDrawable stops animating.
     */
    private WeakReference<View> mAttachViewRef;

    /**
     * Written in draw to record the x and top of the last draw call.
     */
    private int mLeft;
    private int mTop;
    @Deprecated
    private int mDrawModel;
    private int mIndex = 0;
    /**
     * Cached span width; 0 means not yet measured.
     */
    private int mSize = 0;

    public Rect userRect = new Rect();
    public Rect userNameRect = new Rect();

    private int mWidth;
    private int mHeight;

    private GifDrawable mGifDrawable;
    private int mFrameCount;

    private Drawable mDrawable;

    private static final long REFRESH_DURATION =1000/60;

    private TextView mMessageTextView;

    public GifSpan(GifDrawable gifDrawable, View textView, int verticalAlignment, int width, int height, int drawModel) {
        super(verticalAlignment);
        mWidth = width;
        mHeight = height;
        mDrawModel = drawModel;
        mAttachViewRef = new WeakReference<>(textView);
        mLineSpacingExtra = DisplayUtils.dp2px(2);
        // mWidth, mHeight and the view reference are set first, because the placeholder takes its
        // bounds and its invalidate target from them.
        mDrawable = getDefaultDrawable();
        if (textView instanceof MessageTextView) {
            mMessageTextView = (MessageTextView) textView;
        }
        if (gifDrawable != null) {
            // If reading the frame count fails, mFrameCount stays 0 and getDrawable keeps
            // returning the placeholder.
            try {
                this.mGifDrawable = gifDrawable;
                mFrameCount = this.mGifDrawable.getNumberOfFrames();
                mDrawable = this.mGifDrawable.getCurrent();
            } catch (Resources.NotFoundException e) {
                LogUtils.exceptionStackTrace("GifSpan", e, true);
            } catch (OutOfMemoryError e) {
                System.gc();
                LogUtils.exceptionStackTrace("GifSpan", new Exception("OutOfMemoryError"), true);
            }
        }
    }

    /**
     * Rebinds the span to another view, so later invalidations and the liveness check in
     * getDrawable use that view.
     */
    public void updateView(TextView textView, int index) {
        mIndex = index;
        mAttachViewRef = new WeakReference<>(textView);
        mMessageTextView = textView;
    }

    public int getmWidth() {
        return mWidth;
    }

    @Override
    public Drawable getDrawable() {
        if (mAttachViewRef == null ||
                mAttachViewRef.get() == null ||
                mGifDrawable == null ||
                mFrameCount <= 0) {
            return mDrawable;
        }
        mDrawable = mGifDrawable.getCurrent();
        // Bounds are forced to mWidth by mHeight on each call, so every frame is drawn at the span
        // size.
        mDrawable.setBounds(0, 0, mWidth, mHeight);
        if (LiveCommonData.isShowFeedIconEffect()) {
            startGif();
            if (mAttachViewRef != null && mAttachViewRef.get() != null) {
                // This invalidate leads to draw, which calls getDrawable again. The loop repeats
                // each frame while the effect is on and the view is alive.
                mAttachViewRef.get().postInvalidateOnAnimation();
            }
        } else {
            stopGif();
        }
        return mDrawable;
    }

    private Drawable getDefaultDrawable() {
        if (mDrawable == null) {
            mDrawable = new ColorDrawable(Color.TRANSPARENT);
            mDrawable.setBounds(0, 0, mWidth, mHeight);
            if (mAttachViewRef != null && mAttachViewRef.get() != null) {
                mAttachViewRef.get().postInvalidateOnAnimation();
            }
        }
        return mDrawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        int transY;
        mLeft = (int) x;
        mTop = top;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // Centres the drawable on the midpoint between ascent and descent around baseline y.
            transY = (fm.descent + y + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        } else {
            // This local shadows the field and holds the line height. For top 0, bottom 60 and a
            // drawable 40 tall, transY is 10. With top 50 and bottom 110 it would be 60, minus
            // mLineSpacingExtra, since top>0 and the line is taller.
            int mWidth = bottom - top;
            transY = top + (mWidth - b.getBounds().bottom) / 2;
            if ((top > 0) && (mWidth > b.getBounds().bottom)) {
                transY -= mLineSpacingExtra;
            }
        }
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();

    }

    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fm) {
        // Width is worked out on the first call and cached; metrics are set on every call that
        // passes fm.
        if (mSize == 0 || fm != null) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt fmpaint = paint.getFontMetricsInt();
                int fontHeight = fmpaint.bottom - fmpaint.top;
                int drHeight = rect.bottom - rect.top;

                int centerY = fontHeight / 4;
                int bottom = drHeight / 2 - centerY;

                fm.ascent = -(drHeight / 2 + centerY);
                fm.top = fm.ascent;
                fm.bottom = bottom;
                fm.descent = bottom;
            }

            mSize = rect.right;
        }
        return mSize;
    }

    /**
     * The isRunning checks make repeated start and stop calls from getDrawable harmless no-ops.
     */
    public void stopGif() {
        if (mGifDrawable != null && mGifDrawable.isRunning()) {
            mGifDrawable.stop();
        }
    }

    public void startGif() {
        if (mGifDrawable != null && !mGifDrawable.isRunning()) {
            mGifDrawable.start();
        }
    }
}
