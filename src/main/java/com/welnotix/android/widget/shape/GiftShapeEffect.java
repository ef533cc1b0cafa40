package com.welnotix.android.widget.shape;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.welnotix.android.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The shape effect of a gift sent in a number: copies of the gift's picture fly in from the bottom
 * edge, gather into a heart, stay a moment and fade out. GiftShapeAnimationView draws it frame by
 * frame and ends it once getFrameCount frames have passed since the begin frame.
 */
public class GiftShapeEffect {

    private static final int FLY_FRAMES = 30;
    private static final int HOLD_FRAMES = 40;
    private static final int FADE_FRAMES = 20;
    /** At most this many pictures, whatever the gift count. */
    private static final int MAX_ICONS = 60;

    private final List<Shape> shapes = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private Bitmap icon;
    private int width;
    private int beginFrame;

    /** The width the heart is laid out in; the heart fills the square of that side. */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getBeginFrame() {
        return beginFrame;
    }

    public int getFrameCount() {
        return FLY_FRAMES + HOLD_FRAMES + FADE_FRAMES;
    }

    /** Lays out min(count, MAX_ICONS) pictures of res on a heart, each starting below it. */
    public void init(Context context, int beginFrame, int count, Bitmap res) {
        this.beginFrame = beginFrame;
        shapes.clear();
        int size = DisplayUtils.dp2px(24);
        icon = res == null ? null : Bitmap.createScaledBitmap(res, size, size, true);
        int n = Math.max(1, Math.min(count, MAX_ICONS));
        float side = width > 0 ? width : DisplayUtils.widthPixels;
        float scale = side * 0.8f / 34f;
        for (int i = 0; i < n; i++) {
            double t = 2 * Math.PI * i / n;
            Shape shape = new Shape();
            shape.destX = side / 2 + (float) (16 * Math.pow(Math.sin(t), 3)) * scale - size / 2f;
            shape.destY = side / 2 - (float) (13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t)) * scale - size / 2f;
            shape.x = random.nextFloat() * (side - size);
            shape.y = side;
            shape.sx = (shape.destX - shape.x) / FLY_FRAMES;
            shape.sy = (shape.destY - shape.y) / FLY_FRAMES;
            shapes.add(shape);
        }
    }

    /** Draws the pictures as they stand at frame; they move only while flying in. */
    public void draw(Canvas canvas, int frame) {
        if (icon == null) {
            return;
        }
        int elapsed = frame - beginFrame;
        int fade = elapsed - FLY_FRAMES - HOLD_FRAMES;
        paint.setAlpha(fade <= 0 ? 255 : Math.max(0, 255 - 255 * fade / FADE_FRAMES));
        for (Shape shape : shapes) {
            if (elapsed < FLY_FRAMES) {
                shape.update();
            }
            canvas.drawBitmap(icon, shape.x, shape.y, paint);
        }
    }
}
