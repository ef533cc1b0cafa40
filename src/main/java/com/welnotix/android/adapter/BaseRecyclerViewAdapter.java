/*
 * Shared base for list adapters on the refresh-capable recycler adapter. Item count comes from the
 * data list in mResult, and the list-editing helpers work on that same list. Subclasses build and
 * bind their own rows through onExtendCreateView and onExtendBindView, which onCreateView and
 * onBindViewHolder forward to. In a staggered grid, a header layout set through setStickHeaderView
 * is measured once by newHeaderHolder, and later binds make the rows next to the header taller by
 * that height.
 */
package com.welnotix.android.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.cloudapi.result.DataListResult;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.widget.refresh.adapter.UltimateRecyclerViewAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerviewViewHolder;

@Instrumented
public abstract class BaseRecyclerViewAdapter extends UltimateRecyclerViewAdapter {

    /**
     * Forty density-independent pixels converted to pixels once per adapter, for subclasses to use
     * as width and height.
     */
    protected final int width = DisplayUtils.dp2px(40);
    protected final int height = DisplayUtils.dp2px(40);
    protected DataListResult mResult;
    protected int stickHeaderView; // view的layout id，不依赖headerview加载view
    /**
     * Natural height of the header layout, measured once in newHeaderHolder; zero means not yet
     * measured, and then no row is resized at bind time.
     */
    private int mStaggeredHeaderHeight;
    /**
     * Height of the first normal row seen at bind time, used as the base that header neighbours
     * are stretched from.
     */
    private int mStaggeredNormalHeight;

    @Override
    public int getAdapterItemCount() {
        // A null result counts as an empty list, so the adapter can be attached before data
        // arrives.
        return mResult == null ? 0 : mResult.getDataList().size();
    }

    public DataListResult getResult() {
        return mResult;
    }

    public void itemInsertedNotify(int startIndex, int insertCount) {
        // Data indices shift by one when a header holds adapter position 0; inserting 3 items at
        // data index 10 with a header notifies positions 11 to 13.
        notifyItemRangeInserted(hasHeaderView() ? startIndex + 1 : startIndex, insertCount);
    }

    @Override
    public long generateHeaderId(int position) {
        return -1;  //不支持吸顶效果
    }

    protected abstract boolean isFullItem(int type);

    protected abstract RecyclerView.ViewHolder onExtendCreateView(ViewGroup parent, int viewType);

    protected abstract void onExtendBindView(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder newFooterHolder(View view) {
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder newHeaderHolder(View view) {
        //瀑布流的头部,需要提前算出高度
        if (stickHeaderView > 0 && mStaggeredHeaderHeight == 0 && (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            // Runs once: the header layout is inflated with no parent and measured with
            // UNSPECIFIED specs, so it reports its natural height, which is cached for
            // onBindViewHolder.
            View inflaterView = XMLParseInstrumentation.inflate(view.getContext(), stickHeaderView, null);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            inflaterView.measure(widthSpec, heightSpec);
            int height = inflaterView.getMeasuredHeight();
            mStaggeredHeaderHeight = height;
        }
        return new UltimateRecyclerviewViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
        return onExtendCreateView(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        if (holder.itemView != null && (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) {
            if (mStaggeredHeaderHeight > 0 && holder.getItemViewType() == 0) {   //替换高度
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                // Neighbours of the header get the normal height plus the header height, so a
                // 200px row beside a 120px header becomes 320px; other rows go back to 200px, so a
                // recycled holder does not keep a stretched height.
                if (hasHeaderNeighbour(position)) {
                    if (mStaggeredNormalHeight == 0) {
                        mStaggeredNormalHeight = layoutParams.height;
                    }

                    layoutParams.height = mStaggeredNormalHeight + mStaggeredHeaderHeight;
                } else {
                    if (mStaggeredNormalHeight == 0) {
                        mStaggeredNormalHeight = layoutParams.height;
                    }
                    layoutParams.height = mStaggeredNormalHeight;
                }
                holder.itemView.setLayoutParams(layoutParams);
            } else if (viewType == 1 || viewType == 2 || isFullItem(viewType)) {
                StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
                layoutParams.setFullSpan(true);
            }
        }

        // Only type 0 and types above 5 reach the subclass; types 1 to 5 are not forwarded.
        if (viewType == 0 || viewType > 5) {
            onExtendBindView(holder, position);
        }

    }

    @Override
    public void onItemDismiss(int position) {
        super.onItemDismiss(position);
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        super.onItemMove(fromPosition, toPosition);
    }

    public void setStickHeaderView(int stickHeaderView) {
        this.stickHeaderView = stickHeaderView;
    }

    public void setResult(DataListResult result) {
        mResult = result;
    }

    protected int getDataPosition(int position) {
        // Drops the header slot, so position 5 with a header maps to data index 4.
        return customHeaderView != null ? position - 1 : position;
    }

    public void clear() {
        // A result must be set first, because the data list is read straight from mResult.
        clearInternal(mResult.getDataList());
    }

    /**
     * 移除操作
     */
    public void remove(int pos) {
        removeInternal(mResult.getDataList(), pos);
    }

    public void removeAll() {
        clearInternal(mResult.getDataList());
    }

    public void swapPositions(int pos1, int pos2) {
        swapPositions(mResult.getDataList(), pos1, pos2);
    }


}
