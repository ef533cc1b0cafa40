/*
 * Sets a view's layout width or height from a dp value, converting through DisplayUtils.dp2px and
 * truncating to whole pixels; the view must already have layout params.
 */
package com.welnotix.android.utils;

import android.view.View;
import android.view.ViewGroup;

public class LayoutUtils {
    public static void setWidthFloatDp(View view, float w) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) DisplayUtils.dp2px(w);
        view.setLayoutParams(layoutParams);
    }

    public static void setHeightFloatDp(View view, float w) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) DisplayUtils.dp2px(w);
        view.setLayoutParams(layoutParams);
    }
}
