// Stand-in for the FaceUnity SDK's DensityUtil: dp to px.
package com.faceunity.utils;

import android.content.Context;
import android.content.res.Resources;

public final class DensityUtil {
    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** dp2px(context, dp) under its shipped short name. */
    public static int b(float dp, Context context) {
        return dp2px(context, dp);
    }
}
