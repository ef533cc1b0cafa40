/*
 * A multi-column list view that tells a pull-to-refresh container when a pull down or a pull up
 * may start. Both constructors subscribe it to the drag issue key on the shared
 * DataChangeNotification hub. Touch events arriving through onDataChanged update the drag state.
 * While a mostly horizontal drag is tracked, canPullDown refuses; canPullUp does not check it.
 */
package com.welnotix.android.widget.common.refreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.widget.waterfall.MultiColumnListView;

public class PullableMulitColumnListView extends MultiColumnListView implements OnDataChangeObserver, Pullable {

    /**
     * Coordinates of the last ACTION_DOWN event, reset to 0 on ACTION_UP or ACTION_CANCEL.
     */
    private float downX, downY;
    /**
     * Set by the first move that goes farther horizontally than vertically from the down point.
     * Only an up or cancel event clears it.
     */
    private boolean isDragging;

    public PullableMulitColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DataChangeNotification.getInstance().registerObserver(IssueKey.ISSUE_DRAG_IN_PLAZA_LISTVIEW, this);
    }

    public PullableMulitColumnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DataChangeNotification.getInstance().registerObserver(IssueKey.ISSUE_DRAG_IN_PLAZA_LISTVIEW, this);
    }

    @Override
    public boolean canPullDown() {
        // A tracked horizontal drag blocks a pull-down even when the list is at its top.
        if (isDragging) {
            return false;
        } else {
            // The list counts as at the top when adapter position 0 is visible and its view's top
            // edge is not above the list's top.
            if (getCount() == 0) {
                // 没有item的时候也可以下拉刷新
                return true;
            } else if (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0) {
                // 滑到ListView的顶部了
                return true;
            } else
                return false;
        }
    }

    @Override
    public boolean canPullUp() {
        // The bottom test needs three things: the last adapter item is visible, its child exists,
        // and that child ends within the measured height. The child index is relative to the first
        // visible position. For example, with first visible 10 and last visible 14 of 15 items,
        // the code checks child 4.
        if (getCount() == 0) {
            // 没有item的时候也可以上拉加载
            return true;
        } else if (getLastVisiblePosition() == getCount() - 1
                && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) != null
                && getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() <= getMeasuredHeight())
            // 滑到底部了
            return true;
        return false;
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // A null payload is ignored. Any other payload is cast to MotionEvent, so a value of
        // another type throws ClassCastException.
        if (value == null) {
            return;
        }
        MotionEvent event = (MotionEvent) value;
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            isDragging = false;
            downX = 0;
            downY = 0;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Example: down at (100, 200) and a move to (160, 220) give |dx| = 60 > |dy| = 20, so
            // dragging starts.
            if (!isDragging && Math.abs(downX - event.getX()) > Math.abs(downY - event.getY())) {
                isDragging = true;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
    }

}
