/*
 * Each check compares the running device's Build.VERSION.SDK_INT with one release's API level, so
 * it is true on that release and on every later one.
 */
package com.welnotix.android.sdk.lib.util;

import android.os.Build;

/**
 * Whether the device runs at least a given Android release.
 */
public final class SDKVersionUtils {

    /**
     * Private because the class holds only static checks.
     */
    private SDKVersionUtils() {
    }

    public static boolean hasFroyo() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasGingerbread() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasHoneycombMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * ICE_CREAM_SANDWICH is level 14, after HONEYCOMB (11) and HONEYCOMB_MR1 (12).
     */
    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * The levels are API numbers. A device on 22 passes both hasLollipop (21) and hasLollipopMR1
     * (22), while one on 21 passes only hasLollipop.
     */
    public static boolean hasLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasLollipopMR1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1;
    }
}
