package com.welnotix.android.autosize.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Unit conversions against the context's display metrics (the system's where no context is
 * given). Whole pixels are rounded to the nearest.
 */
public class AutoSizeUtils {

    private static float apply(Context context, int unit, float value) {
        Resources resources = context != null ? context.getResources() : Resources.getSystem();
        return TypedValue.applyDimension(unit, value, resources.getDisplayMetrics());
    }

    public static int dp2px(Context context, float value) {
        return (int) (apply(context, TypedValue.COMPLEX_UNIT_DIP, value) + 0.5f);
    }

    public static float sp2px(Context context, float value) {
        return apply(context, TypedValue.COMPLEX_UNIT_SP, value);
    }

    public static int pt2px(Context context, float value) {
        return (int) (apply(context, TypedValue.COMPLEX_UNIT_PT, value) + 0.5f);
    }
}
