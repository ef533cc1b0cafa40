package com.sensetime.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixels on the screen's density.
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /** dp to pixels on the given context's density. */
    public static int dp2px(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
