/*
 * Drives a swipeable card stack through ItemTouchHelper: dragging is disabled, and cards can be
 * swiped up, down, left or right. Each swipe moves the swiped item to index 0 of the shared data
 * list and rebinds the whole adapter, so the cards cycle. Every eighth swipe asks the optional
 * LoadState for more data. While a card is being swiped, onChildDraw scales and lifts the cards
 * beneath it in proportion to how far it has moved.
 */
package com.welnotix.android.widget;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welnotix.android.sdk.lib.util.LogUtils;

import java.util.List;

/**
 * 滑动卡片action触摸类
 *
 */
public class RenRenCallback extends ItemTouchHelper.SimpleCallback {
    protected List mDatas;
    protected RecyclerView.Adapter mAdapter;
    protected RecyclerView mRv;
    /**
     * Swipe counter compared before increment: values 5, 6 and 7 fail, 8 passes, so the first
     * load-more fires on the fourth swipe and then on every eighth (16, 24, and so on).
     */
    int scroll = 5;
    private LoadState loadState;

    public RenRenCallback(RecyclerView rv, RecyclerView.Adapter adapter, List datas) {
        this(0, ItemTouchHelper.UP|ItemTouchHelper.DOWN|ItemTouchHelper.LEFT|ItemTouchHelper.RIGHT, rv, adapter, datas);
    }
    public RenRenCallback(int dragDirs, int swipeDirs,RecyclerView rv, RecyclerView.Adapter adapter, List datas) {
        super(dragDirs,swipeDirs);
        mRv = rv;
        mAdapter = adapter;
        mDatas = datas;
    }

    public float getThreshold(RecyclerView.ViewHolder viewHolder){
        // The distance at which the animation fraction reaches 1; for a RecyclerView 1000 px wide
        // that is 300 px.
        return mRv.getWidth() * 0.3f;
    }

    public LoadState getLoadState() {
        return loadState;
    }

    public void setLoadState(LoadState loadState) {
        this.loadState = loadState;
    }
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Always refuses moves, which matches passing 0 drag directions.
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        LogUtils.i("swipecard", "getLayoutPosition:" +viewHolder.getLayoutPosition());
        if(scroll++%8 == 0){
            if(loadState != null){
                loadState.onLoadMore();
            }
        }

        // 将滑走的卡片移到列表头部，循环展示
        Object remove = mDatas.remove(viewHolder.getLayoutPosition());
        mDatas.add(0,remove);

        // A full rebind is used because the change is a remove plus an insert at another index.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        //定义一个百分比，滑动的慢慢这个百分比变成 1
        double dis = Math.sqrt(dX * dX + dY * dY);
        // Uses straight-line distance so a diagonal swipe counts fully; dX 300 and dY 400 give
        // 500, which over a 300 px threshold is 1.67 and is clamped to 1.
        double fraction = dis / getThreshold(viewHolder);
        if (fraction > 1) {
            fraction = 1;
        }
        int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = recyclerView.getChildAt(i);
            // The last child is the top card and gets level 0, so it is left alone; with 4
            // children, child 0 gets level 3.
            int level = childCount - i - 1;
            if (level > 0) {
                // Scale is 1 minus SCALE_GAP per level, plus up to one SCALE_GAP as the fraction
                // reaches 1, so at a full swipe a level-2 card takes on level-1 size.
                view.setScaleX((float) (1 - CardConfig.SCALE_GAP * level + CardConfig.SCALE_GAP * fraction));
                // The card at level MAX_SHOW_COUNT-1 or deeper only grows in width; its height and
                // vertical offset stay fixed.
                if (level < CardConfig.MAX_SHOW_COUNT - 1) {
                    view.setScaleY((float) (1 - CardConfig.SCALE_GAP * level + CardConfig.SCALE_GAP * fraction));
                    view.setTranslationY((float) (CardConfig.TRANS_Y_GAP * level - CardConfig.TRANS_Y_GAP * fraction));
                }
            }
        }
    }

    public interface LoadState{
        public void onLoadMore();
    }
}
