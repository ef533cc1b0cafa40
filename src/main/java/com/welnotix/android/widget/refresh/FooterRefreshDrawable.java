/*
 * Footer indicator that reuses the header drawable's bitmaps, animation and drawing unchanged.
 */
package com.welnotix.android.widget.refresh;

import android.content.Context;

public class FooterRefreshDrawable extends HeaderRefreshDrawable {

    public FooterRefreshDrawable(Context context, PullRefreshLayout layout) {
        super(context, layout);
    }
}
