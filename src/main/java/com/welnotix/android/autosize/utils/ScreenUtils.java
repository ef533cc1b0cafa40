package com.welnotix.android.autosize.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Facts of the device screen: the status bar's height and whether a navigation bar shows.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** The status bar's height in px (0 when the system names none). */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** True when the window's decor holds a visible navigation bar background. */
    public static boolean checkNavigationBarShow(Context context, Window window) {
        if (window == null) {
            return false;
        }
        View decor = window.getDecorView();
        if (!(decor instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) decor;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getId() == android.R.id.navigationBarBackground) {
                return child.getVisibility() == View.VISIBLE && child.getHeight() > 0;
            }
        }
        return false;
    }
}
