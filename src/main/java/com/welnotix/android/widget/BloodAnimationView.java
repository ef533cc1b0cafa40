package com.welnotix.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.welnotix.android.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The PK game's hit numbers: each added Blood (e.g. "-30") rises from the bottom of the view
 * and fades out over DURATION ms; several can float at once.
 */
public class BloodAnimationView extends View {

    /** How long one number floats, in ms. */
    static final long DURATION = 1000;

    private final List<Blood> bloods = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BloodAnimationView(Context context) {
        this(context, null);
    }

    public BloodAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BloodAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.RED);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DisplayUtils.dp2px(18));
    }

    /** Starts one number floating. */
    public void addBlood(Blood blood) {
        if (blood == null) {
            return;
        }
        blood.startTime = SystemClock.uptimeMillis();
        bloods.add(blood);
        postInvalidateOnAnimation();
    }

    /** Drops every floating number (the view is leaving the window). */
    public void release() {
        bloods.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        float x = getWidth() / 2f;
        float bottom = getHeight() - paint.descent();
        Iterator<Blood> it = bloods.iterator();
        while (it.hasNext()) {
            Blood blood = it.next();
            float progress = (now - blood.startTime) / (float) DURATION;
            if (progress >= 1f) {
                it.remove();
                continue;
            }
            paint.setAlpha((int) (255 * (1f - progress)));
            canvas.drawText(blood.text == null ? "" : blood.text, x, bottom - progress * bottom, paint);
        }
        if (!bloods.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    /** One floating number: its text and the kind of change it shows (3: a hit). */
    public static class Blood {
        private String text;
        private int type;
        private long startTime;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
