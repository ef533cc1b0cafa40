package com.welnotix.android.autosize.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

/**
 * The system bars: the status bar's height and whether a navigation bar takes part of the screen.
 */
public class ScreenUtils {

    /** The status bar's height in pixels from the system's dimension; 0 where it has none. */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * True when the window's display is taller (or wider) in full than the part apps may use,
     * that is when a navigation bar is shown.
     */
    public static boolean checkNavigationBarShow(Context context, Window window) {
        WindowManager windowManager = window != null ? window.getWindowManager()
                : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        Display display = windowManager.getDefaultDisplay();
        Point usable = new Point();
        Point real = new Point();
        display.getSize(usable);
        display.getRealSize(real);
        return real.y > usable.y || real.x > usable.x;
    }
}
