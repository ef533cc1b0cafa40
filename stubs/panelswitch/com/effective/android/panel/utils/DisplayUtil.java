// Stand-in for PanelSwitchHelper's DisplayUtil: the navigation bar's height.
package com.effective.android.panel.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

public final class DisplayUtil {

    private DisplayUtil() {
    }

    /** The bottom system inset of the window's decor view, else the system's nav bar dimension. */
    public static int getNavigationBarHeight(Context context, Window window) {
        if (window != null) {
            View decor = window.getDecorView();
            WindowInsets insets = decor.getRootWindowInsets();
            if (insets != null) {
                return insets.getStableInsetBottom();
            }
        }
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
