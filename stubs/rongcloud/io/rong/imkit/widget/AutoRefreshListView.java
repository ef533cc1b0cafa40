// Stand-in for RongCloud IM kit's AutoRefreshListView: a ListView that hands scroll events to any number of listeners.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In this stub the list only passes scroll events on to its listeners, unlike the IM kit's
 * AutoRefreshListView, which also loads more rows when the user pulls at either end.
 */
public class AutoRefreshListView extends ListView {
    private final List<OnScrollListener> scrollListeners = new CopyOnWriteArrayList<>();

    public AutoRefreshListView(Context context) {
        this(context, null);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public AutoRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                for (OnScrollListener l : scrollListeners) l.onScrollStateChanged(view, scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                for (OnScrollListener l : scrollListeners) l.onScroll(view, first, visible, total);
            }
        });
    }

    public void addOnScrollListener(OnScrollListener listener) {
        if (scrollListeners == null) return; // called from a super constructor
        if (listener != null && !scrollListeners.contains(listener)) scrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        if (scrollListeners != null) scrollListeners.remove(listener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        addOnScrollListener(listener);
    }
}
