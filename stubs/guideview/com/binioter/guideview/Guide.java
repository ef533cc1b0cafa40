// Stand-in for GuideView's Guide: lays a dimmed mask over the activity (or a given overlay view)
// with a rounded hole around the target, places the components beside the hole, and reports
// showing and dismissal to the builder's listener.
package com.binioter.guideview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Each show call builds a single MaskView and does nothing while one is already up or when the
 * overlay is null. On every layout pass, the mask works out the target's rectangle by taking the
 * target's window location minus its own and adding the dp padding. It passes a copy of that
 * rectangle to the target listener, then places each component by its anchor and fit, plus its dp
 * offsets. onDraw clears the hole out of an offscreen layer so that only the dim is cut. dismiss
 * tells the visibility listener once, while clear removes the mask without telling it.
 */
public class Guide {

    public interface OnTargetListener {
        void onTarget(RectF targetRect);
    }

    private final GuideBuilder config;
    private MaskView mask;
    private OnTargetListener targetListener;
    private boolean fitSystemWindow;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /** Told where the highlighted target lies (in the mask's coordinates) before the components are placed. */
    public void setTargetListener(OnTargetListener listener) {
        targetListener = listener;
    }

    /** Kept for callers; the hole is always placed from the target's position relative to the mask. */
    public void setFitSystemWindow(boolean fit) {
        fitSystemWindow = fit;
    }

    public boolean isFitSystemWindow() {
        return fitSystemWindow;
    }

    public boolean isShowing() {
        return mask != null;
    }

    public void show(Activity activity) {
        show(activity, (ViewGroup) activity.getWindow().getDecorView());
    }

    public void show(Activity activity, ViewGroup overlay) {
        if (mask != null || overlay == null) {
            return;
        }
        mask = new MaskView(overlay.getContext());
        for (Component component : config.components) {
            View view = component.getView(LayoutInflater.from(activity != null ? activity : overlay.getContext()));
            if (view != null) {
                mask.addComponent(view, component);
            }
        }
        overlay.addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (config.visibilityListener != null) {
            config.visibilityListener.onShown();
        }
    }

    public void dismiss() {
        dismiss(false);
    }

    /** Takes the mask away; the listener hears isAutoDismiss. Later calls do nothing. */
    public void dismiss(boolean isAutoDismiss) {
        MaskView m = mask;
        if (m == null) {
            return;
        }
        mask = null;
        if (m.getParent() instanceof ViewGroup) {
            ((ViewGroup) m.getParent()).removeView(m);
        }
        if (config.visibilityListener != null) {
            config.visibilityListener.onDismiss(isAutoDismiss);
        }
    }

    public void clear() {
        MaskView m = mask;
        mask = null;
        if (m != null && m.getParent() instanceof ViewGroup) {
            ((ViewGroup) m.getParent()).removeView(m);
        }
    }

    private final class MaskView extends ViewGroup {

        private final Paint dimPaint = new Paint();
        private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF target = new RectF();
        private final float density;
        private final Map<View, Component> components = new HashMap<>();
        private boolean downOnChild;

        MaskView(Context context) {
            super(context);
            setWillNotDraw(false);
            density = context.getResources().getDisplayMetrics().density;
            dimPaint.setColor(Color.argb(config.alpha, 0, 0, 0));
            holePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        void addComponent(View view, Component component) {
            components.put(view, component);
            addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        private int dp(int value) {
            return Math.round(value * density);
        }

        private void findTarget() {
            target.setEmpty();
            View t = config.targetView;
            if (t == null) {
                return;
            }
            int[] mine = new int[2];
            int[] theirs = new int[2];
            getLocationInWindow(mine);
            t.getLocationInWindow(theirs);
            float left = theirs[0] - mine[0];
            float top = theirs[1] - mine[1];
            float pad = dp(config.highTargetPaddingDp);
            target.set(left - pad, top - pad, left + t.getWidth() + pad, top + t.getHeight() + pad);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(w, h);
            int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).measure(spec, spec);
            }
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            findTarget();
            if (targetListener != null) {
                targetListener.onTarget(new RectF(target));
            }
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Component c = components.get(child);
                if (c == null) {
                    continue;
                }
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x;
                float y;
                switch (c.getAnchor()) {
                    case Component.ANCHOR_LEFT:
                    case Component.ANCHOR_RIGHT:
                        x = c.getAnchor() == Component.ANCHOR_LEFT ? target.left - w : target.right;
                        y = along(c.getFitPosition(), target.top, target.bottom, h);
                        break;
                    case Component.ANCHOR_TOP:
                    case Component.ANCHOR_BOTTOM:
                        y = c.getAnchor() == Component.ANCHOR_TOP ? target.top - h : target.bottom;
                        x = along(c.getFitPosition(), target.left, target.right, w);
                        break;
                    default:
                        x = target.centerX() - w / 2f;
                        y = target.centerY() - h / 2f;
                        break;
                }
                int left = Math.round(x) + dp(c.getXOffset());
                int top = Math.round(y) + dp(c.getYOffset());
                child.layout(left, top, left + w, top + h);
            }
        }

        private float along(int fit, float start, float end, int size) {
            switch (fit) {
                case Component.FIT_START:
                    return start;
                case Component.FIT_END:
                    return end - size;
                default:
                    return (start + end) / 2f - size / 2f;
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
            canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
            if (!target.isEmpty()) {
                float r = dp(config.highTargetCornerDp);
                canvas.drawRoundRect(target, r, r, holePaint);
            }
            canvas.restoreToCount(layer);
        }

        /**
         * Touches on a component go to it. Other touches are kept by the mask, except on the
         * target when it is clickable and outside it when outside touches are allowed, which reach
         * the views below. With auto dismiss any such touch closes the guide.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downOnChild = touchedChild(ev);
                if (downOnChild) {
                    super.dispatchTouchEvent(ev);
                    return true;
                }
                boolean onTarget = target.contains(ev.getX(), ev.getY());
                boolean passThrough = onTarget ? config.targetClickable : config.outsideTouchable;
                if (passThrough) {
                    if (config.autoDismiss) {
                        post(() -> dismiss(true));
                    }
                    return false;
                }
                return true;
            }
            if (downOnChild) {
                super.dispatchTouchEvent(ev);
                return true;
            }
            if (action == MotionEvent.ACTION_UP && config.autoDismiss) {
                post(() -> dismiss(true));
            }
            return true;
        }

        private boolean touchedChild(MotionEvent ev) {
            for (int i = 0; i < getChildCount(); i++) {
                View c = getChildAt(i);
                if (ev.getX() >= c.getLeft() && ev.getX() < c.getRight()
                        && ev.getY() >= c.getTop() && ev.getY() < c.getBottom()) {
                    return true;
                }
            }
            return false;
        }
    }
}
