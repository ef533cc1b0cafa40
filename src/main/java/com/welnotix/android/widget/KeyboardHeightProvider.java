/*
 * A width-0 popup is shown over the activity's content, and its layout listener recomputes the
 * keyboard height on every global layout; only changes reach the observer. start must run before
 * anything is measured, and close ends the measuring by removing the listener. The static helpers
 * work out whether a navigation bar shows and how tall it is from the window's insets, the display
 * sizes or the platform's dimension resource.
 */
package com.welnotix.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Measures the soft keyboard's height with an invisible, full-height popup that the window resizes
 * when the keyboard shows: the height is the part of the screen below the popup's visible frame.
 * Each change is handed to the observer with the screen orientation.
 */
public class KeyboardHeightProvider extends PopupWindow {

    private final Activity activity;
    private final View popupView;
    private final View parentView;
    private KeyboardHeightObserver observer;
    /**
     * Starts at -1 so the first layout always reports, even a height of 0.
     */
    private int lastHeight = -1;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            handleOnGlobalLayout();
        }
    };

    public KeyboardHeightProvider(Activity activity) {
        super(activity);
        this.activity = activity;
        this.popupView = new View(activity);
        setContentView(popupView);
        // Adjust-resize makes the popup's window shrink when the keyboard opens, and
        // input-method-needed keeps the popup working alongside the keyboard; that resize is what
        // the listener measures.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // Width 0 and a clear background leave nothing to see or touch, while the full height lets
        // the popup follow the window's resize.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(0));
        // The content view gives the window token the popup is shown on.
        parentView = activity.findViewById(android.R.id.content);
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /** Shows the measuring popup once the activity's window can hold it. */
    public void start() {
        if (!isShowing() && parentView != null) {
            // A popup needs its parent's window token; before the activity's view is attached the
            // show is posted and checked again, skipped if the activity is finishing.
            if (parentView.getWindowToken() != null) {
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            } else {
                parentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isShowing() && parentView.getWindowToken() != null && !activity.isFinishing()) {
                            showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
                        }
                    }
                });
            }
        }
    }

    /** Stops measuring: the observer is dropped and the popup dismissed. */
    public void close() {
        // The observer and the listener are removed before the dismiss, so no height is reported
        // from it.
        observer = null;
        popupView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        dismiss();
    }

    public void setKeyboardHeightObserver(KeyboardHeightObserver observer) {
        this.observer = observer;
    }

    /** Whether the window shows a navigation bar along the bottom of the screen. */
    public static boolean hasNavigationBar(Context context, Window window) {
        if (context == null || window == null) {
            return false;
        }
        View decor = window.getDecorView();
        // From API 23 a stable bottom inset means a bar; before that, or while the decor has no
        // insets, a real display taller than the usable one means a bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && decor.getRootWindowInsets() != null) {
            WindowInsets insets = decor.getRootWindowInsets();
            return insets.getStableInsetBottom() > 0;
        }
        Point real = new Point();
        Point usable = new Point();
        window.getWindowManager().getDefaultDisplay().getRealSize(real);
        window.getWindowManager().getDefaultDisplay().getSize(usable);
        return real.y > usable.y;
    }

    /** The navigation bar's height in pixels, or 0 when the context's activity shows none. */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Context base = context;
        // Wrappers are peeled off until an Activity is found; a context with no activity skips the
        // check and gets the platform's height.
        while (base instanceof ContextWrapper && !(base instanceof Activity)) {
            base = ((ContextWrapper) base).getBaseContext();
        }
        if (base instanceof Activity && !hasNavigationBar(base, ((Activity) base).getWindow())) {
            return 0;
        }
        Resources resources = context.getResources();
        // The height comes from the platform's navigation_bar_height dimension, looked up by name;
        // 0 when it does not exist.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** The space a bottom-anchored window leaves for the navigation bar. */
    public static int getBottomMargin(Context context) {
        return getNavigationBarHeight(context);
    }

    private int getScreenOrientation() {
        return activity.getResources().getConfiguration().orientation;
    }

    private void handleOnGlobalLayout() {
        Point screenSize = new Point();
        // Usable screen height minus the bottom of the popup's visible frame, e.g. a 2000 px
        // screen with the frame ending at 1200 gives 800; a negative gap counts as 0.
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        Rect rect = new Rect();
        popupView.getWindowVisibleDisplayFrame(rect);
        int keyboardHeight = Math.max(0, screenSize.y - rect.bottom);
        if (keyboardHeight != lastHeight) {
            lastHeight = keyboardHeight;
            if (observer != null) {
                // Any orientation other than landscape is reported as portrait.
                int orientation = getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE
                        ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
                observer.onKeyboardHeightChanged(keyboardHeight, orientation);
            }
        }
    }
}
