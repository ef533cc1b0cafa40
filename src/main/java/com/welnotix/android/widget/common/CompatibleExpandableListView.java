/*
 * An ExpandableListView that measures its full content height instead of a bounded, scrolling one,
 * so all groups and children are laid out at once.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * <p>
 * <p/>
 * 兼容性ListView
 * </p>
 */
public class CompatibleExpandableListView extends ExpandableListView {

    public CompatibleExpandableListView(Context context) {
        super(context);
    }

    public CompatibleExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public CompatibleExpandableListView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by 2 because the top two bits of a measure spec hold the mode.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
