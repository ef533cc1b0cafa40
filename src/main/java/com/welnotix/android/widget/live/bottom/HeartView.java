/*
 * Builds a tinted heart image and sets it on this ImageView. The border bitmap is drawn unchanged
 * onto a new ARGB_8888 bitmap of the border's size, then the heart bitmap is drawn centred on top
 * with a SRC_ATOP colour filter, so only the heart takes the requested colour. Both source bitmaps
 * are decoded once into static fields, and the Paint and Canvas are also static, so every instance
 * shares and reuses them.
 */
package com.welnotix.android.widget.live.bottom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.welnotix.android.R;

public class HeartView extends ImageView {
    /**
     * Decoded on first use and then shared by every instance; because of the null checks, only the
     * resource ids of the first instance to build a bitmap are ever decoded.
     */
    private static Bitmap heartBitmap;
    private static Bitmap borderBitmap;
    private int heartResId = R.drawable.heart;
    private int borderResId = R.drawable.heart_border;

    /**
     * Shared by every call; its colour filter is set only around the heart draw and cleared right
     * after.
     */
    private static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private static final Canvas canvas = new Canvas();

    public HeartView(Context context) {
        super(context);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color) {
        Bitmap bitmap = buildColoredBitmap(color);
        setImageDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    /**
     * Result has the border's size, with the heart offset by half the size difference, e.g. a
     * 60x54 border and 40x36 heart put the heart at (10, 9); returns null when the blank bitmap
     * cannot be allocated.
     */
    public Bitmap buildColoredBitmap(int color) {
        if (heartBitmap == null) {
            heartBitmap = BitmapFactory.decodeResource(getResources(), heartResId);
        }
        if (borderBitmap == null) {
            borderBitmap = BitmapFactory.decodeResource(getResources(), borderResId);
        }
        Bitmap heart = heartBitmap;

        Bitmap border = borderBitmap;

        Bitmap mBitmap = createBlankBitmap(border.getWidth(), border.getHeight());

        if (mBitmap != null) {
            canvas.setBitmap(mBitmap);
            canvas.drawBitmap(border, 0, 0, paint);
            // SRC_ATOP keeps the heart's own alpha but paints its visible pixels in the given
            // colour.
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
            canvas.drawBitmap(heart, (border.getWidth() - heart.getWidth()) / 2.0f, (border.getHeight() - heart.getHeight()) / 2.0f, paint);
            // Cleared so the next border draw, in any instance, is not tinted.
            paint.setColorFilter(null);
            // Detaches the shared canvas so it keeps no reference to the returned bitmap.
            canvas.setBitmap(null);
        }

        return mBitmap;
    }

    /**
     * Turns an OutOfMemoryError into a null result instead of letting it propagate.
     */
    private static Bitmap createBlankBitmap(int width, int height) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
