/*
 * Shows the fans' spending rank in a pull-to-refresh list. One refresh runs a chain of requests:
 * LIVE first, then MONTH, then TOTAL only when the room's total-rank switch is on or cannot be
 * read. Each stage keeps at most five entries and appends them to the LIVE stage's list, and the
 * last stage sorts the combined list by expense type and gives it to the adapter. The loading flag
 * blocks new refreshes until the chain ends. The star id comes from setData, or from
 * LiveCommonData when a star-switch notification arrives, which also starts a reload.
 */
package com.welnotix.android.widget.live.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welnotix.android.R;
import com.welnotix.android.adapter.FansRankListAdapter;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.widget.refresh.PullRefreshLayout;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

/**
 * 粉丝榜的视图
 */
public class FansRankListView extends RelativeLayout implements OnDataChangeObserver, PullRefreshLayout.OnRefreshListener, RefreshDelayWithoutData {

    /**
     * Star whose ranking is requested; 0 until setData or a star-switch notification supplies one.
     */
    private long targetId = 0;
    /**
     * True from onRefresh until the request chain reaches its last stage; while true, further
     * refreshes are ignored.
     */
    private boolean loading = false;
    private UltimateRecyclerView recyclerView;
    private FansRankListAdapter adapter;
    /**
     * Holds the LIVE stage result, success or failure; MONTH and TOTAL entries are appended to its
     * data list.
     */
    private RankSpendResult rankResult;

    public FansRankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View view = View.inflate(getContext(), R.layout.refresh_recycler_view, null);
        recyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(false);
        adapter = new FansRankListAdapter(getContext());
        BasicGridLayoutManager gridLayoutManager = new BasicGridLayoutManager(getContext(), 1, adapter);
        recyclerView.setLayoutManager(gridLayoutManager);
        // 如果没有数据 显示一个默认的空页面
        recyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        recyclerView.setLoadMoreView(View.inflate(getContext(), R.layout.layout_refresh_footer, null));
        recyclerView.setAdapter(adapter);
        recyclerView.setDefaultOnRefreshListener(this);
        recyclerView.enableLoadMore();
        addView(view);
        loading = false;
        // Requests a first load right after this view is set as the refresh listener and loading
        // is cleared.
        recyclerView.autoRefresh();
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refreshList();
        // Registration is repeated on every attach because detaching removes this observer.
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the drawables of rank user icons in this view's tree.
        clearGiftIcons();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
    }

    private void clearGiftIcons() {
        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            clearGiftIconsIn(getChildAt(i));
        }
    }

    /**
     * Walks the subtree depth-first and clears every ImageView with the rank user icon id.
     */
    private static void clearGiftIconsIn(View view) {
        if (view instanceof ImageView && view.getId() == R.id.id_gift_rank_user_icon) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); ++i) {
                clearGiftIconsIn(group.getChildAt(i));
            }
        }
    }

    /**
     * Only stores the id; the list is not reloaded until the next refresh.
     */
    public void setData(long targetId) {
        this.targetId = targetId;
    }

    @Override
    public void refreshDelayWithoutData() {
        // Reloads only when the adapter has no items.
        if (adapter.getAdapterItemCount() == 0) {
            recyclerView.autoRefresh();
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            // Ranking follows the star now shown in the live room, and a reload starts at once.
            this.targetId = LiveCommonData.getStarId();
            recyclerView.autoRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // Ignores a refresh while a chain is still running, so stages of two chains never append
        // to the same list.
        if (!loading) {
            loading = true;
            loadRankList(ExpenseType.LIVE);
        }
    }

    private void loadRankList(final ExpenseType type) {
        // Asks for 5 entries of the given type for the current star; each callback may start the
        // next stage.
        LiveAPI.expenseRank(type, targetId, 5).execute(new RequestCallback<RankSpendResult>() {
            @Override
            public void onRequestFailure(RankSpendResult baseResult) {
                handleFailure(baseResult);
            }

            @Override
            public void onRequestSuccess(RankSpendResult baseResult) {
                handleSuccess(baseResult);
            }

            public void handleSuccess(RankSpendResult result) {
                recyclerView.stopRefresh();
                // Keeps the first five entries and tags them with this stage's type and position 0
                // to 4; e.g. with 7 entries, those at positions 5 and 6 are removed.
                Iterator<RankSpendResult.Data> iterator = result.getDataList().iterator();
                int index = 0;
                while (iterator.hasNext()) {
                    RankSpendResult.Data item = iterator.next();
                    if (index >= 5) {
                        iterator.remove();
                    } else {
                        item.setExpenseType(type);
                        item.setSpendRank(index);
                    }
                    ++index;
                }
                boolean sortList = false;
                // The LIVE result becomes the base list, and the ids of its first up to three
                // entries are stored as top 1 to 3; with 2 entries only top 1 and top 2 change.
                if (type == ExpenseType.LIVE) {
                    sortList = false;
                    rankResult = result;
                    if (!rankResult.getDataList().isEmpty() && rankResult.getDataList().size() > 0) {
                        LiveCommonData.setSpendRankTop1(rankResult.getDataList().get(0).getId());
                        if (rankResult.getDataList().size() > 1) {
                            LiveCommonData.setSpendRankTop2(rankResult.getDataList().get(1).getId());
                        }
                        if (rankResult.getDataList().size() > 2) {
                            LiveCommonData.setSpendRankTop3(rankResult.getDataList().get(2).getId());
                        }
                    }
                    loadRankList(ExpenseType.MONTH);
                } else if (type == ExpenseType.MONTH) {
                    sortList = false;
                    // Appends onto the LIVE list, so MONTH cannot run first or rankResult would be
                    // stale.
                    rankResult.getDataList().addAll(result.getDataList());
                    if (isTotalRankSwitchOn()) {
                        loadRankList(ExpenseType.TOTAL);
                    } else {
                        // With the switch off, MONTH is the last stage and the list is finished
                        // here.
                        sortList = true;
                    }
                } else if (type == ExpenseType.TOTAL) {
                    sortList = true;
                    rankResult.getDataList().addAll(result.getDataList());
                }
                if (sortList) {
                    // Orders entries by their type's rank value; Collections.sort is stable, so
                    // entries of one type keep their rank order.
                    Collections.sort(rankResult.getDataList(), new Comparator() {
                        @Override
                        public int compare(Object lhs, Object rhs) {
                            return compareByRank((RankSpendResult.Data) lhs, (RankSpendResult.Data) rhs);
                        }

                        public int compareByRank(RankSpendResult.Data lhs, RankSpendResult.Data rhs) {
                            return lhs.getExpenseType().getRankValue() - rhs.getExpenseType().getRankValue();
                        }
                    });

                    adapter.setRankResult(rankResult);
                    adapter.notifyDataSetChanged();
                    // Only the last stage clears loading; earlier stages leave it set while the
                    // next request runs.
                    loading = false;
                }
            }

            public void handleFailure(RankSpendResult result) {
                // A failed stage does not stop the chain; later stages still run, except that
                // failure on TOTAL ends it.
                recyclerView.stopRefresh();
                boolean finished = true;
                if (type == ExpenseType.LIVE) {
                    // The failed LIVE result becomes the base list that later stages append to.
                    rankResult = result;
                    loadRankList(ExpenseType.MONTH);
                    finished = false;
                } else if (type == ExpenseType.MONTH) {
                    if (isTotalRankSwitchOn()) {
                        loadRankList(ExpenseType.TOTAL);
                        finished = false;
                    }
                } else if (type != ExpenseType.TOTAL) {
                    finished = false;
                }

                // Reached on TOTAL failure, or on MONTH failure with the switch off. loading is
                // cleared and the adapter gets the list loaded so far.
                if (finished) {
                    adapter.setRankResult(rankResult);
                    adapter.notifyDataSetChanged();
                    loading = false;
                    if (rankResult.getDataList().isEmpty()) {
                    }
                }
            }
        });
    }

    /**
     * Any exception while reading the room info, such as missing star data, counts as the switch
     * being on, so TOTAL is loaded.
     */
    private boolean isTotalRankSwitchOn() {
        try {
            return LiveCommonData.getStarInfoResult().getData().getRoom().getTotalRankSwitch();
        } catch (Exception e) {
            return true;
        }
    }
}
