package com.welnotix.android.widget.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view drawn inside a round shape: a circle by default, a rounded rectangle once corner
 * radii are set (px), or plain when "not round" (for GIFs, which draw themselves). The shape can be
 * filled with a background colour under the image and edged with a border of a colour, a colour
 * state list or a gradient.
 */
public class RoundImageView extends AppCompatImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    private boolean notRound;
    private float cornerRadiusX;
    private float cornerRadiusY;
    private int borderWidth;
    private ColorStateList borderColor = ColorStateList.valueOf(Color.WHITE);
    private int gradientStartColor;
    private int gradientEndColor;
    private boolean gradientBorder;
    private int memeBackgroundColor = Color.TRANSPARENT;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }

    public boolean isNotRound() {
        return notRound;
    }

    public void setNotRound(boolean notRound) {
        this.notRound = notRound;
        invalidate();
    }

    /** Rounded-rectangle corners of the given radii in px; both 0 draws a circle again. */
    public void setCornerRadius(int radiusX, int radiusY) {
        cornerRadiusX = radiusX;
        cornerRadiusY = radiusY;
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    /** Border width in px; 0 draws no border. */
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColor(ColorStateList borderColor) {
        this.borderColor = borderColor == null ? ColorStateList.valueOf(Color.TRANSPARENT) : borderColor;
        gradientBorder = false;
        invalidate();
    }

    /** A border that runs from the start colour at the top to the end colour at the bottom. */
    public void setmBorderColorGradit(int startColor, int endColor) {
        gradientStartColor = startColor;
        gradientEndColor = endColor;
        gradientBorder = true;
        invalidate();
    }

    /** Fills the shape with this colour under the image. */
    public void setMemeBackgroundColor(int color) {
        memeBackgroundColor = color;
        invalidate();
    }

    /** Sets the view's size in px. */
    public void setImageSize(int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        setLayoutParams(params);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (notRound) {
            super.onDraw(canvas);
            return;
        }
        float half = borderWidth / 2f;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        boolean circle = cornerRadiusX <= 0 && cornerRadiusY <= 0;
        clipPath.reset();
        if (circle) {
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        } else {
            clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadiusX, cornerRadiusY, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(clipPath);
        if (Color.alpha(memeBackgroundColor) != 0) {
            backgroundPaint.setColor(memeBackgroundColor);
            canvas.drawPaint(backgroundPaint);
        }
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            if (gradientBorder) {
                borderPaint.setShader(new LinearGradient(0, 0, 0, getHeight(), gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP));
            } else {
                borderPaint.setShader(null);
                borderPaint.setColor(borderColor.getColorForState(getDrawableState(), borderColor.getDefaultColor()));
            }
            if (circle) {
                canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - half, borderPaint);
            } else {
                canvas.drawRoundRect(rect, cornerRadiusX, cornerRadiusY, borderPaint);
            }
        }
    }
}
