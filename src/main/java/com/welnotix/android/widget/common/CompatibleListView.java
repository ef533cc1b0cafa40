/*
 * A ListView that measures every row and takes their full height instead of scrolling.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * <p>
 * <p/>
 * 兼容性ListView
 * </p>
 */
public class CompatibleListView extends ListView {

    public CompatibleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibleListView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The very large AT_MOST size is shifted by 2 so it does not spill into the spec's mode
        // bits.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
