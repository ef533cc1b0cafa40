/*
 * Holds two shape sets in Params and switches between them: applyShape sets a shape at once, while
 * morphTo hands both ends to MorphingAnimation and applies the end shape when it finishes. The
 * state is the inCombo flag, the countdown animator and the progress value it writes for onDraw.
 * settingMorphParams must run first; until then clicks do nothing. A countdown that runs out
 * finishes the combo by itself, while stopRun and a restarted countdown drop the old animator's
 * listeners first so it can't end a combo it no longer owns.
 */
package com.welnotix.android.widget.live.bottom.combo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The gift dialogs' send button that turns into a combo button: the first click morphs it from its
 * start shape to its combo shape and sends; each click within comboDuration sends again and starts
 * the countdown over, drawn as a shrinking ring. When the countdown runs out it morphs back and
 * tells onComboFinish; stopRun ends a combo at once and tells onCancel.
 */
public class GiveComboView extends FrameLayout implements View.OnClickListener {

    public interface ComboClickListener {
        void onFirstClick();

        void onComboClick();

        void onComboFinish();

        void onCancel();
    }

    /** Each pair is (start shape, combo shape). */
    public static class Params {
        int startWidth, startHeight, endWidth, endHeight;
        int startRadius, endRadius;
        long morphDuration;
        String startText, endText;
        int startIcon, endIcon;
        int startColor, endColor;
        int startPressedColor, endPressedColor;
        int startStrokeWidth, endStrokeWidth;
        int startStrokeColor, endStrokeColor;
        /**
         * How long the combo waits for the next click, in milliseconds, used as the countdown's
         * duration; the ring goes from full to empty over it.
         */
        long comboDuration;
        int progressStrokeWidth;
        /**
         * Read as sp by settingMorphParams.
         */
        int textSize;
        int textColor = Color.WHITE;
        /**
         * Read through params on every click and at every countdown end, so the listener in the
         * held Params object is the one called.
         */
        ComboClickListener listener;

        public static Params create() {
            return new Params();
        }

        public Params startSize(int width, int height) {
            startWidth = width;
            startHeight = height;
            return this;
        }

        public Params endSize(int width, int height) {
            endWidth = width;
            endHeight = height;
            return this;
        }

        public Params cornerRadius(int start, int end) {
            startRadius = start;
            endRadius = end;
            return this;
        }

        public Params morphDuration(long duration) {
            morphDuration = duration;
            return this;
        }

        public Params text(String start, String end) {
            startText = start;
            endText = end;
            return this;
        }

        public Params icon(int start, int end) {
            startIcon = start;
            endIcon = end;
            return this;
        }

        public Params backgroundColor(int start, int end) {
            startColor = start;
            endColor = end;
            return this;
        }

        public Params pressedBackgroundColor(int start, int end) {
            startPressedColor = start;
            endPressedColor = end;
            return this;
        }

        public Params strokeWidth(int start, int end) {
            startStrokeWidth = start;
            endStrokeWidth = end;
            return this;
        }

        public Params strokeColor(int start, int end) {
            startStrokeColor = start;
            endStrokeColor = end;
            return this;
        }

        public Params comboDuration(long duration) {
            comboDuration = duration;
            return this;
        }

        public Params progressStrokeWidth(int width) {
            progressStrokeWidth = width;
            return this;
        }

        public Params textSize(int sp) {
            textSize = sp;
            return this;
        }

        public Params textColor(int color) {
            textColor = color;
            return this;
        }

        public Params clickListener(ComboClickListener listener) {
            this.listener = listener;
            return this;
        }
    }

    private final TextView textView;
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF progressRect = new RectF();
    private StrokeGradientDrawable normalDrawable;
    private StrokeGradientDrawable pressedDrawable;
    private Params params;
    private boolean inCombo;
    private float progress;
    private ValueAnimator countdown;

    public GiveComboView(Context context) {
        this(context, null);
    }

    public GiveComboView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw by default; without this the countdown ring would never be
        // drawn.
        setWillNotDraw(false);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.WHITE);
        setOnClickListener(this);
    }

    public void settingMorphParams(Params params) {
        this.params = params;
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.textSize);
        textView.setTextColor(params.textColor);
        progressPaint.setStrokeWidth(params.progressStrokeWidth);
        normalDrawable = new StrokeGradientDrawable(new GradientDrawable());
        pressedDrawable = new StrokeGradientDrawable(new GradientDrawable());
        // Builds fresh drawables on each call, then shows the start shape.
        applyShape(false);
    }

    private void applyShape(boolean combo) {
        Params p = params;
        normalDrawable.setColor(combo ? p.endColor : p.startColor);
        normalDrawable.setCornerRadius(combo ? p.endRadius : p.startRadius);
        normalDrawable.setStrokeWidth(combo ? p.endStrokeWidth : p.startStrokeWidth);
        normalDrawable.setStrokeColor(combo ? p.endStrokeColor : p.startStrokeColor);
        pressedDrawable.setColor(combo ? p.endPressedColor : p.startPressedColor);
        pressedDrawable.setCornerRadius(combo ? p.endRadius : p.startRadius);
        // The pressed state is added first because a StateListDrawable uses the first matching
        // entry, and the wild card matches every state.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable.getGradientDrawable());
        background.addState(StateSet.WILD_CARD, normalDrawable.getGradientDrawable());
        setBackground(background);
        // Until the view is added to a parent the layout params are null, and then only the look
        // changes, not the size.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp != null) {
            lp.width = combo ? p.endWidth : p.startWidth;
            lp.height = combo ? p.endHeight : p.startHeight;
            setLayoutParams(lp);
        }
        String text = combo ? p.endText : p.startText;
        textView.setText(text == null ? "" : text);
        int icon = combo ? p.endIcon : p.startIcon;
        // The icon sits above the text; an icon of 0 removes it.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
    }

    private void morphTo(final boolean combo) {
        Params p = params;
        // Text and icon are cleared while the shape changes and come back through applyShape when
        // the morph ends.
        textView.setText("");
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Each pair is given as (from, to): morphing to the combo runs from the start values to
        // the end values, and morphing back runs from end to start.
        MorphingAnimation.Params morph = MorphingAnimation.Params.create(this)
                .width(combo ? p.startWidth : p.endWidth, combo ? p.endWidth : p.startWidth)
                .height(combo ? p.startHeight : p.endHeight, combo ? p.endHeight : p.startHeight)
                .cornerRadius(combo ? p.startRadius : p.endRadius, combo ? p.endRadius : p.startRadius)
                .color(combo ? p.startColor : p.endColor, combo ? p.endColor : p.startColor)
                .strokeWidth(combo ? p.startStrokeWidth : p.endStrokeWidth, combo ? p.endStrokeWidth : p.startStrokeWidth)
                .strokeColor(combo ? p.startStrokeColor : p.endStrokeColor, combo ? p.endStrokeColor : p.startStrokeColor)
                .duration(p.morphDuration)
                .listener(new MorphingAnimation.Listener() {
                    @Override
                    public void onAnimationEnd() {
                        applyShape(combo);
                    }
                });
        new MorphingAnimation(morph).start(normalDrawable);
    }

    /** A click on the button, or the dialog's send button handing over to it. */
    public void onClickButton() {
        if (params == null) {
            return;
        }
        ComboClickListener listener = params.listener;
        // On the first click the view enters the combo and morphs, then calls onFirstClick; later
        // clicks only report onComboClick. Either way the countdown starts over below, e.g. with
        // comboDuration 3000 a click with 2s left gives a full 3s again.
        if (!inCombo) {
            inCombo = true;
            morphTo(true);
            if (listener != null) {
                listener.onFirstClick();
            }
        } else if (listener != null) {
            listener.onComboClick();
        }
        startCountdown();
    }

    @Override
    public void onClick(View v) {
        onClickButton();
    }

    private void startCountdown() {
        // The old countdown loses its listeners before cancel, because cancel also ends the
        // animator and its end listener would otherwise finish the combo that this click just kept
        // going.
        if (countdown != null) {
            countdown.removeAllListeners();
            countdown.cancel();
        }
        // Runs progress from 1 down to 0 evenly; each frame stores it and redraws the ring.
        countdown = ValueAnimator.ofFloat(1f, 0f);
        countdown.setDuration(params.comboDuration);
        countdown.setInterpolator(new LinearInterpolator());
        countdown.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        countdown.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Only a countdown that ran its full time gets here, since every other path
                // removes the listeners first; the state is reset and the morph back is started
                // before onComboFinish runs.
                finishCombo();
                if (params.listener != null) {
                    params.listener.onComboFinish();
                }
            }
        });
        countdown.start();
    }

    private void finishCombo() {
        inCombo = false;
        // Zeroing progress together with inCombo means the next redraw shows no ring.
        progress = 0f;
        morphTo(false);
        invalidate();
    }

    /** Ends a running combo at once (no gift chosen, dialog closing). */
    public void stopRun() {
        // Outside a combo there is nothing to stop, and onCancel is not reported.
        if (!inCombo) {
            return;
        }
        if (countdown != null) {
            // The listeners are removed first so cancel does not also run finishCombo and
            // onComboFinish; this path reports onCancel instead.
            countdown.removeAllListeners();
            countdown.cancel();
            countdown = null;
        }
        finishCombo();
        if (params.listener != null) {
            params.listener.onCancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (inCombo && progress > 0f) {
            // The rect is inset by half the stroke so the ring's full width stays inside the view;
            // e.g. a 6px stroke gives the rect (3, 3, width-3, height-3).
            float inset = progressPaint.getStrokeWidth() / 2f;
            progressRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            // Starts at the top (-90 degrees) and sweeps clockwise by the remaining share:
            // progress 0.5 draws half the ring, so the ring shrinks as the countdown runs.
            canvas.drawArc(progressRect, -90f, 360f * progress, false, progressPaint);
        }
    }
}
