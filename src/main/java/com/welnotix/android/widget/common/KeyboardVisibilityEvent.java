package com.welnotix.android.widget.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when an activity's soft keyboard opens or closes, with the keyboard's height: the part of
 * the window's visible frame that the keyboard covers.
 */
public class KeyboardVisibilityEvent {
    /** A covered part smaller than this share of the screen is taken for bars, not a keyboard. */
    private static final float KEYBOARD_MIN_SHARE = 0.15f;

    public interface KeyboardVisibilityEventListener {
        void onVisibilityChanged(boolean isOpen, int height);
    }

    /** Starts telling the listener of the activity's keyboard changes, until its window goes. */
    public static void setEventListener(final Activity activity, final KeyboardVisibilityEventListener listener) {
        if (activity == null || listener == null) {
            return;
        }
        final View root = activity.getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visible = new Rect();
            private boolean wasOpen;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visible);
                int screenHeight = root.getRootView().getHeight();
                int covered = screenHeight - visible.bottom;
                boolean isOpen = covered > screenHeight * KEYBOARD_MIN_SHARE;
                if (isOpen != wasOpen) {
                    wasOpen = isOpen;
                    listener.onVisibilityChanged(isOpen, covered);
                }
            }
        });
    }
}
