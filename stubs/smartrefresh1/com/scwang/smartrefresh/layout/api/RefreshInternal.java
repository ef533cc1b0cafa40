// Stand-in for SmartRefreshLayout 1.x's RefreshInternal: what a header or footer is told while it
// is pulled, released and finished.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.listener.OnStateChangedListener;

public interface RefreshInternal extends OnStateChangedListener {

    View getView();

    void setPrimaryColors(int... colors);

    /** offset is how far it is pulled out (px); percent is offset / height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Returns how long (ms) the finished state stays shown before it closes. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
