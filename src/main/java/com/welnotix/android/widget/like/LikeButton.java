/*
 * Keeps one liked flag that picks between a filled and an outlined heart. A tap flips the flag and
 * redraws first, then tells the listener which way it went, so isChecked inside the callback
 * already returns the new state. setLiked only flips and redraws, so code can show a stored state
 * without the listener being called back.
 */
package com.welnotix.android.widget.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A heart that a tap switches between liked (filled red) and not liked (outlined grey), telling its
 * listener each time; setLiked changes it without telling.
 */
public class LikeButton extends View implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LikeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The outline is 2dp thick, e.g. 6px at density 3; it shows only in the not liked (stroke)
        // style.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setOnClickListener(this);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
        invalidate();
    }

    /** Whether the heart is liked now. */
    public boolean isChecked() {
        return liked;
    }

    @Override
    public void onClick(View v) {
        setLiked(!liked);
        if (onLikeListener != null) {
            if (liked) {
                onLikeListener.liked(this);
            } else {
                onLikeListener.unLiked(this);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 24dp square (72px at density 3); resolveSize keeps that unless the parent
        // gives an exact size or a smaller limit.
        int size = Math.round(24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        heart.reset();
        // The heart starts at its bottom tip (0.9 of the height), runs up the left lobe to the dip
        // at 0.3 of the height, then down the right lobe back to the tip. Control points at -0.2
        // and 1.2 of the width bulge the lobes out to the box edges.
        heart.moveTo(left + w / 2, top + h * 0.9f);
        heart.cubicTo(left - w * 0.2f, top + h * 0.45f, left + w * 0.2f, top - h * 0.1f, left + w / 2, top + h * 0.3f);
        heart.cubicTo(left + w * 0.8f, top - h * 0.1f, left + w * 1.2f, top + h * 0.45f, left + w / 2, top + h * 0.9f);
        heart.close();
        paint.setStyle(liked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(liked ? Color.parseColor("#FFFF4A5A") : Color.parseColor("#FF999999"));
        canvas.drawPath(heart, paint);
    }
}
