package com.welnotix.android.widget.refresh.headers.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/** Reads a header view's margins. */
public class DimensionCalculator {
    /** The view's margins, or none when its layout params carry no margins. */
    public Rect getMargins(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
            return new Rect(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin);
        }
        return new Rect();
    }
}
