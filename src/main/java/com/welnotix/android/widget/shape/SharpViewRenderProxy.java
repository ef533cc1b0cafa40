/*
 * Builds a speech-bubble background for a view and installs it. The constructor reads the view's
 * colour, creates a SharpDrawable with the arrow at the bottom, adds the arrow's depth to the
 * bottom padding and then sets the drawable as the background. SharpDrawable rebuilds one path, a
 * triangle joined to a rounded box, whenever its bounds change, and draw fills that path with a
 * single paint.
 */
package com.welnotix.android.widget.shape;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the bubble of a {@link SharpView}: a rounded box in the view's background colour with a
 * small arrow (the "sharp") in the middle of one side, pointing at what the tip or pop-up is about.
 * The view's own plain colour background, if it has one, gives the bubble its colour.
 */
public class SharpViewRenderProxy {

    /**
     * Used when the view has no plain colour background: black with the alpha byte 0xCC, so partly
     * transparent.
     */
    private static final int DEFAULT_COLOR = 0xCC000000;
    private static final float RADIUS_DP = 6f;
    private static final float ARROW_DP = 6f;


    public SharpViewRenderProxy(View view, Context context, AttributeSet attrs, int defStyleAttr) {
        float density = context.getResources().getDisplayMetrics().density;
        int color = DEFAULT_COLOR;
        // Read before setBackground replaces the background; any other kind of drawable is ignored
        // and the default colour is used.
        if (view.getBackground() instanceof ColorDrawable) {
            color = ((ColorDrawable) view.getBackground()).getColor();
        }
        // Sizes are given in dp and turned into pixels, so at density 3 both the radius and the
        // arrow come to 18px.
        SharpDrawable drawable = new SharpDrawable(color, RADIUS_DP * density, ARROW_DP * density, SharpView.ArrowDirection.BOTTOM);
        int arrow = (int) (ARROW_DP * density);
        // The arrow takes room on its side, so the content keeps clear of it.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom() + arrow);
        view.setBackground(drawable);
    }

    static class SharpDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private final float radius;
        private final float arrow;
        private final SharpView.ArrowDirection direction;

        SharpDrawable(int color, float radius, float arrow, SharpView.ArrowDirection direction) {
            paint.setColor(color);
            this.radius = radius;
            this.arrow = arrow;
            this.direction = direction;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // The path is rebuilt from scratch each time, so it follows the current bounds.
            path.reset();
            RectF box = new RectF(bounds);
            float cx = box.centerX();
            float cy = box.centerY();
            switch (direction) {
                case LEFT:
                    // Each case shrinks the box on the arrow's side by the arrow depth and draws a
                    // triangle in the freed strip. The tip sits on the original bounds edge, and
                    // the base spans the arrow depth on either side of the centre.
                    box.left += arrow;
                    path.moveTo(box.left, cy - arrow);
                    path.lineTo(bounds.left, cy);
                    path.lineTo(box.left, cy + arrow);
                    break;
                case TOP:
                    box.top += arrow;
                    path.moveTo(cx - arrow, box.top);
                    path.lineTo(cx, bounds.top);
                    path.lineTo(cx + arrow, box.top);
                    break;
                case RIGHT:
                    box.right -= arrow;
                    path.moveTo(box.right, cy - arrow);
                    path.lineTo(bounds.right, cy);
                    path.lineTo(box.right, cy + arrow);
                    break;
                default:
                    // For bounds 0,0,300,120 and an 18px arrow, the box ends at y 102 and the
                    // triangle runs from (132,102) to the tip at (150,120) to (168,102).
                    box.bottom -= arrow;
                    path.moveTo(cx - arrow, box.bottom);
                    path.lineTo(cx, bounds.bottom);
                    path.lineTo(cx + arrow, box.bottom);
                    break;
            }
            path.close();
            // Added after the triangle is closed, so both shapes sit in one path and fill with a
            // single drawPath call.
            path.addRoundRect(box, radius, radius, Path.Direction.CW);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the colour may carry alpha, as the default colour
            // does.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
