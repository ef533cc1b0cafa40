/*
 * A GridView that measures to the full height of all its rows rather than scrolling within a
 * bound.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CompatibleGridView extends GridView {

    public CompatibleGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompatibleGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 keeps the size clear of the two mode bits in the spec.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
