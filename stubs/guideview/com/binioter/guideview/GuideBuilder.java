// Stand-in for GuideView's GuideBuilder: collects the target view, the mask's look and touch
// rules, the components and the visibility listener, and makes the Guide.
package com.binioter.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuideBuilder {

    public interface OnVisibilityChangedListener {
        void onShown();

        void onDismiss(boolean isAutoDismiss);
    }

    View targetView;
    int alpha = 150;
    boolean autoDismiss = true;
    boolean outsideTouchable;
    boolean targetClickable;
    int highTargetCornerDp;
    int highTargetPaddingDp;
    OnVisibilityChangedListener visibilityListener;
    final List<Component> components = new ArrayList<>();
    private boolean built;

    public GuideBuilder setTargetView(View view) {
        targetView = view;
        return this;
    }

    /** Opacity of the mask, 0..255. */
    public GuideBuilder setAlpha(int alpha) {
        this.alpha = Math.max(0, Math.min(255, alpha));
        return this;
    }

    /** A tap outside the target (or on a clickable target) closes the guide. */
    public GuideBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    /** Touches outside the target reach the views below the mask. */
    public GuideBuilder setOutsideTouchable(boolean touchable) {
        outsideTouchable = touchable;
        return this;
    }

    /** Touches on the target reach the target below the mask. */
    public GuideBuilder setTargetClickable(boolean clickable) {
        targetClickable = clickable;
        return this;
    }

    /** Corner radius (dp) of the highlighted hole. */
    public GuideBuilder setHighTargetCorner(int cornerDp) {
        highTargetCornerDp = cornerDp;
        return this;
    }

    /** Extra space (dp) around the target in the hole. */
    public GuideBuilder setHighTargetPadding(int paddingDp) {
        highTargetPaddingDp = paddingDp;
        return this;
    }

    public GuideBuilder setOnVisibilityChangedListener(OnVisibilityChangedListener listener) {
        visibilityListener = listener;
        return this;
    }

    public GuideBuilder addComponent(Component component) {
        if (built) {
            throw new IllegalStateException("guide already created");
        }
        components.add(component);
        return this;
    }

    public Guide createGuide() {
        built = true;
        return new Guide(this);
    }
}
