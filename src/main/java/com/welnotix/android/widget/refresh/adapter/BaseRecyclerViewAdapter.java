/*
 * Adapts the data list of a DataListResult to an UltimateRecyclerViewAdapter, leaving view
 * creation, binding and full-span choices to subclasses through abstract hooks. In a staggered
 * grid with a sticky header layout set, newHeaderHolder measures that layout once.
 * onBindViewHolder then adds its height to type 0 cells next to the header and puts other type 0
 * cells back to the normal height. Types 1 and 2, and any type isFullItem accepts, span every
 * column. Removing, clearing and swapping all work on the result's list, so they need setResult to
 * have been called first.
 */
package com.welnotix.android.widget.refresh.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

/**
 * Base view adapter.
 */

public abstract class BaseRecyclerViewAdapter extends UltimateRecyclerViewAdapter {


    /**
     * A null result counts as zero adapter items.
     */
    protected DataListResult mResult;
    protected final int width = DisplayUtils.dp2px(40);
    protected final int height = DisplayUtils.dp2px(40);
    /**
     * Layout resource id of the sticky header; 0 or less means none.
     */
    protected int stickHeaderView;

    /**
     * Both heights are captured once and reused: the header from its measured layout, the normal
     * height from the first type 0 cell bound.
     */
    private int mStaggeredHeaderHeight, mStaggeredNormalHeight;

    public void setResult(DataListResult result) {
        this.mResult = result;
    }

    public DataListResult getResult() {
        return mResult;
    }

    @Override
    public int getAdapterItemCount() {
        return mResult == null ? 0 : mResult.getDataList().size();
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder<>(view);
    }






    /**
     * 如果是瀑布流布局，且设置了stickHeaderView时，创建新的头部时，用于获取header的高度
     */
    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        if (stickHeaderView>0) {
            // Measured only for staggered-grid rows; if it measures 0, it is tried again on the
            // next header holder.
            if (mStaggeredHeaderHeight == 0 && view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams){
                View headerView = View.inflate(view.getContext(),stickHeaderView,null);
                // A spec of 0 is UNSPECIFIED with size 0, so the header is measured at its natural
                // size in both directions.
                headerView.measure(0, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                mStaggeredHeaderHeight = headerView.getMeasuredHeight();
            }
        }
        return new UltimateRecyclerviewViewHolder<>(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        if (holder.itemView !=null && holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams){
            // Only type 0 cells are resized, and only once the header height is known.
            if (mStaggeredHeaderHeight >0 && holder.getItemViewType() == 0)
            {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                if (hasHeaderNeighbour(position)) {
                    if (mStaggeredNormalHeight == 0) {
                        // The normal height is taken once, from the first type 0 cell's layout
                        // params.
                        mStaggeredNormalHeight = layoutParams.height;
                    }
                    // With a normal height of 200 px and a header of 120 px, a neighbouring cell
                    // becomes 320 px.
                    layoutParams.height = mStaggeredNormalHeight + mStaggeredHeaderHeight;
                } else {
                    if (mStaggeredNormalHeight == 0) {
                        mStaggeredNormalHeight = layoutParams.height;
                    }
                    // Needed because holders are recycled: a cell grown beside the header would
                    // otherwise keep the taller height at another position.
                    layoutParams.height = mStaggeredNormalHeight;
                }
                holder.itemView.setLayoutParams(layoutParams);
            }
            else if (itemViewType == 1 || itemViewType == 2 || isFullItem(itemViewType)) {
                ((StaggeredGridLayoutManager.LayoutParams)holder.itemView.getLayoutParams()).setFullSpan(true);
            }
        }
        // Types 1 to 5 are never passed to onExtendBindView; subclasses bind type 0 and types
        // above 5.
        if (itemViewType == 0 || itemViewType > 5){
            onExtendBindView(holder, position);
        }
    }




    protected abstract boolean isFullItem(int itemViewType);

    protected abstract void onExtendBindView(RecyclerView.ViewHolder holder, int position);

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        return onExtendCreateView(parent, viewType);
    }

    protected abstract RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType);

    protected int getDataPosition(int position) {
        // With a custom header, adapter position 5 maps to data index 4.
        return customHeaderView != null ? position - 1 : position;
    }



    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        super.onItemMove(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        super.onItemDismiss(position);
    }

    public void removeAll() {
        // Does the same as clear.
        this.clearInternal(mResult.getDataList());
    }

    public void remove(int position) {
        this.removeInternal(mResult.getDataList(), position);
    }

    public void clear(){
        this.clearInternal(mResult.getDataList());
    }

    public void swapPositions(int fromPosition, int toPosition) {
        this.swapPositions(mResult.getDataList(), fromPosition, toPosition);
    }

    public void setStickHeaderView(int resourceId) {
        this.stickHeaderView = resourceId;
    }



    /**
     * 当有新的数据加入到list后，给adapter提供通知
     *
     * @param startIndex 开始插入的位置
     * @param count      插入的数量
     */
    public void itemInsertedNotify(int startIndex, int count) {
        // With a header, inserting 3 items at data index 10 notifies adapter positions 11 to 13.
        int index = hasHeaderView() ? (startIndex + 1) : startIndex;
        notifyItemRangeInserted(index, count);
    }



    @Override
    public long generateHeaderId(int position) {
        // Every position gets the same id, -1.
        return -1;
    }
}
