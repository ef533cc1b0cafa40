// Stand-in for SmartRefreshLayout 1.x's DensityUtil: dp / px conversion with the screen density.
package com.scwang.smartrefresh.layout.util;

import android.content.res.Resources;

public class DensityUtil {

    public static int dp2px(float dpValue) {
        return (int) (0.5f + dpValue * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float px2dp(int pxValue) {
        return pxValue / Resources.getSystem().getDisplayMetrics().density;
    }
}
