/*
 * Gives ZrcListView its base, a ListView with the three usual constructors, plus a row
 * LayoutParams type.
 */
package com.welnotix.android.widget.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The list base of {@link ZrcListView}: a list view whose rows take {@link LayoutParams}.
 */
public abstract class ZrcAbsListView extends ListView {

    public ZrcAbsListView(Context context) {
        super(context);
    }

    public ZrcAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZrcAbsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Carries only a width and height, set through the AbsListView params it extends.
     */
    public static class LayoutParams extends AbsListView.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
