/*
 * Lets the user pick part of a picture to save. A centred frame with the output's proportions is
 * laid out, and the picture is scaled so it just covers the frame. Drags move the picture and
 * pinches zoom it through one Matrix, and after each move the picture is pushed back so it still
 * covers the frame. onDraw dims everything outside the frame. saveImage replays the same matrix on
 * an offscreen canvas to write the frame's contents as a JPEG. Setting the output size, the image
 * or the view size lays out the frame again and undoes any drag or zoom.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops a picture: a frame of the output's proportions sits in the middle, the picture under it is
 * dragged and pinched (always covering the frame), and saveImage writes what the frame holds as a
 * JPEG of the output size.
 */
public class CropImageView extends ImageView {
    /**
     * The frame takes at most this share of the view's width and of its height.
     */
    private static final float FRAME_SHARE = 0.8f;
    private static final float MAX_ZOOM = 4f;

    private final Matrix matrix = new Matrix();
    private final RectF frame = new RectF();
    private final RectF imageRect = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final GestureDetector dragDetector;
    private final ScaleGestureDetector scaleDetector;
    private int outputWidth;
    private int outputHeight;
    /**
     * The smallest scale at which the picture still covers the frame. Zoom is kept between this
     * and four times this.
     */
    private float minScale = 1f;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.MATRIX);
        dimPaint.setColor(Color.parseColor("#99000000"));
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // onScroll gives the distance since the previous event, so the picture moves by
                // its negative to follow the finger.
                matrix.postTranslate(-dx, -dy);
                keepFrameCovered();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = currentScale();
                // Clamps the factor so the resulting scale stays within minScale and minScale ×
                // MAX_ZOOM. For example, with minScale 0.5, a current scale of 1.8 and a pinch
                // factor of 1.5, the upper bound is 2/1.8, or about 1.11, so the scale ends at 2.
                float factor = Math.max(minScale / current, Math.min(detector.getScaleFactor(), minScale * MAX_ZOOM / current));
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepFrameCovered();
                return true;
            }
        });
    }

    /** The size of the saved picture, which also gives the frame its proportions (0: square). */
    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
        layoutFrame();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        layoutFrame();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutFrame();
    }

    /**
     * Returns early while the view has no size, for example during construction.
     */
    private void layoutFrame() {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float ratio = outputWidth > 0 && outputHeight > 0 ? outputWidth / (float) outputHeight : 1f;
        float width = getWidth() * FRAME_SHARE;
        // The frame fills 80% of the width unless that makes it too tall; in that case it fills
        // 80% of the height instead. For example, in a 1000×1000 view with a 1600×900 output, the
        // frame is 800×450.
        float height = width / ratio;
        if (height > getHeight() * FRAME_SHARE) {
            height = getHeight() * FRAME_SHARE;
            width = height * ratio;
        }
        frame.set((getWidth() - width) / 2f, (getHeight() - height) / 2f, (getWidth() + width) / 2f, (getHeight() + height) / 2f);
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            // The larger of the two ratios, so the picture covers the frame on both sides. The
            // picture is then centred on the frame, and any earlier drag or zoom is discarded.
            minScale = Math.max(frame.width() / drawable.getIntrinsicWidth(), frame.height() / drawable.getIntrinsicHeight());
            matrix.setScale(minScale, minScale);
            matrix.postTranslate(frame.centerX() - drawable.getIntrinsicWidth() * minScale / 2f,
                    frame.centerY() - drawable.getIntrinsicHeight() * minScale / 2f);
            setImageMatrix(matrix);
        }
        invalidate();
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        // Scaling is always uniform, so the x scale stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    /** Moves the picture back so that it still covers the whole frame. */
    private void keepFrameCovered() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        // The picture's bounds are mapped into view coordinates to compare them with the frame.
        imageRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(imageRect);
        float dx = 0;
        float dy = 0;
        // A gap on the left moves the picture left, and a gap on the right moves it right; the
        // same holds for top and bottom. The scale never drops below minScale, so the picture is
        // at least as large as the frame and only one side can have a gap.
        if (imageRect.left > frame.left) {
            dx = frame.left - imageRect.left;
        } else if (imageRect.right < frame.right) {
            dx = frame.right - imageRect.right;
        }
        if (imageRect.top > frame.top) {
            dy = frame.top - imageRect.top;
        } else if (imageRect.bottom < frame.bottom) {
            dy = frame.bottom - imageRect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event. Drags are handled only while no pinch is in
        // progress, so a pinch does not also move the picture.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            dragDetector.onTouchEvent(event);
        }
        // Returns true so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dimPath.reset();
        // With even-odd filling, the frame, which lies inside both rectangles, is left unfilled,
        // so only the area outside it is dimmed.
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(frame, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    /** Writes what the frame holds, at the output size, as a JPEG at path; false on failure. */
    public boolean saveImage(String path) {
        Drawable drawable = getDrawable();
        if (drawable == null || frame.isEmpty()) {
            return false;
        }
        // An output size of 0 uses the frame's size on screen.
        int width = outputWidth > 0 ? outputWidth : Math.round(frame.width());
        int height = outputHeight > 0 ? outputHeight : Math.round(frame.height());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White fills any part the picture leaves bare, since JPEG keeps no transparency.
        canvas.drawColor(Color.WHITE);
        // Canvas calls stack, so the drawable first goes through the view matrix, then is shifted
        // so the frame's corner is at the origin, then is scaled to the output size.
        canvas.scale(width / frame.width(), height / frame.height());
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(matrix);
        drawable.draw(canvas);
        // An IOException from opening or writing the file gives false. The finally block recycles
        // the bitmap whether saving succeeds or fails.
        try (OutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
