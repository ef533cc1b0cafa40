/*
 * Tiles a picture down the frame at full width and keeps shifting it upward, 1.5 px per drawn
 * frame, so copies follow one another without end. The constructor takes the background from XML
 * as the picture, and setSrc replaces it. Each onDraw draws the copies at the current offset and,
 * while scrolling is on and the view is shown, moves the offset and asks for the next frame.
 * stopScroll ends the frame requests and startScroll starts them again.
 */
package com.welnotix.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame whose background picture scrolls up without end, one copy under the next, from the time
 * it is shown until stopScroll.
 */
public class SrcScrollFrameLayout extends FrameLayout {
    /** Pixels the picture moves on each frame. */
    private static final float SPEED = 1.5f;

    private Drawable src;
    private float offset;
    private boolean scrolling = true;

    public SrcScrollFrameLayout(Context context) {
        this(context, null);
    }

    public SrcScrollFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SrcScrollFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Takes the background from XML as the scrolling picture and clears it, so it is not also
        // drawn stretched behind the copies.
        src = getBackground();
        setBackground(null);
        // Without this a FrameLayout skips onDraw, and nothing would be drawn or scrolled.
        setWillNotDraw(false);
    }

    /** Sets the picture that scrolls. */
    public void setSrc(Drawable drawable) {
        src = drawable;
        offset = 0;
        invalidate();
    }

    public void startScroll() {
        scrolling = true;
        // The redraw starts the frame chain again, because each onDraw posts the next one.
        invalidate();
    }

    public void stopScroll() {
        scrolling = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (src == null || getWidth() == 0) {
            return;
        }
        // A copy is as tall as the picture scaled to the view's width. For example, a view 1080 px
        // wide and a 540×960 picture give copies 1920 px tall. A picture with no intrinsic size
        // uses the view's height.
        int height = src.getIntrinsicHeight() > 0 && src.getIntrinsicWidth() > 0
                ? getWidth() * src.getIntrinsicHeight() / src.getIntrinsicWidth() : getHeight();
        if (height <= 0) {
            return;
        }
        // Wraps the offset within one copy's height, so it stays small and the tiling lines up.
        offset %= height;
        for (float top = -offset; top < getHeight(); top += height) {
            src.setBounds(0, (int) top, getWidth(), (int) top + height);
            src.draw(canvas);
        }
        // Frames are requested only while scrolling is on and the view is shown. Once a draw skips
        // this step, the chain waits for another invalidate, such as the one startScroll makes.
        if (scrolling && isShown()) {
            offset += SPEED;
            postInvalidateOnAnimation();
        }
    }
}
