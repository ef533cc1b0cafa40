/*
 * Shows a single-column ranking of spending for the current live room, fetched with the WEEK
 * expense type. The room id is read in onCreate. The view tree is inflated once and cached, and
 * initView wires the recycler, adapter, empty view and refresh listener before the first
 * updateList call. A refresh gesture calls updateList again. The response callback caps the list
 * at 99 entries, tags each one with the weekly type and its position, and then either fills the
 * adapter or reveals the no-data view.
 */
package com.welnotix.android.fragment.live.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.adapter.MobileLiveFansRankListAdapter;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

@Instrumented
public class SupportWeeklyRankFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * This value is sent as the requested count and also used as the cut-off when the response is
     * trimmed.
     */
    private static final int FANS_RANK_COUNT = 99;
    /**
     * Fixed for the fragment's lifetime because it is assigned only in onCreate.
     */
    private long mRoomId;
    private UltimateRecyclerView mUltimateRecyclerView;
    /**
     * Holds the last trimmed response that reached the callback.
     */
    private RankSpendResult mRankSpendResult;
    /**
     * Replaced with WEEK in initView before any request is sent.
     */
    private ExpenseType mExpenseType = ExpenseType.LIVE;

    /**
     * Cached so repeated onCreateView calls return the same tree instead of inflating again.
     */
    private View mRootView;
    private View mNoDataView;
    private MobileLiveFansRankListAdapter mAdapter;
    private BasicGridLayoutManager mLayoutManager;

    /**
     * Runs once, right after the first inflation; the closing updateList call depends on every
     * field assigned above it.
     */
    private void initView(LayoutInflater inflater) {
        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mNoDataView = mRootView.findViewById(R.id.no_data_layout);
        mUltimateRecyclerView.setRecylerViewBackgroundColor(this.getResources().getColor(R.color.transparent));
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setRefreshBackground(R.color.transparent);
        // Registers an empty-view layout with the recycler, separate from the no_data_layout view
        // that the callback toggles.
        mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL,
                UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);

        mAdapter = new MobileLiveFansRankListAdapter(getActivity());
        // A span count of 1 produces a one-column list.
        mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        // No paging here: one request returns the full ranking.
        mUltimateRecyclerView.disableLoadMore();
        // Set before updateList so the very first request already asks for the weekly ranking.
        mExpenseType = ExpenseType.WEEK;
        // The adapter is given a tracking key distinct from the one the total-rank fragment uses.
        mAdapter.setTrackKey("A090t01");
        updateList();
    }

    public static SupportWeeklyRankFragment newInstance() {
        return new SupportWeeklyRankFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAutoTrack();
        mRoomId = LiveCommonData.getRoomId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            // A non-null inflater always passes the instanceof test, so inflation goes through
            // XMLParseInstrumentation, with no parent attached.
            mRootView = !(inflater instanceof LayoutInflater)
                    ? inflater.inflate(R.layout.fragment_live_online, null)
                    : XMLParseInstrumentation.inflate(inflater, R.layout.fragment_live_online, null);
            initView(inflater);
        } else {
            // When the view is reused, only a fresh one-column layout manager for the current
            // context is attached and the helper displays are updated.
            mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);
            mUltimateRecyclerView.updateHelperDisplays();
        }
        return mRootView;
    }

    @Override
    public void onRefresh() {
        //如果正在刷新则忽略本次刷新
        if (!mUltimateRecyclerView.isRefreshing() && !mUltimateRecyclerView.isLoadingMore()) {
            // Jumps to the top and shows the spinner before requesting, so the reloaded ranking is
            // seen from rank 0.
            mUltimateRecyclerView.scrollVerticallyToPosition(0);
            mUltimateRecyclerView.setRefreshing(true);
            updateList();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The handler only forwards the click to the tracking SDKs.
        MethodInfo.onClickEventEnter(v, SupportWeeklyRankFragment.class);
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 更新贡献排行榜
     */
    public void updateList() {
        // Requests up to 99 weekly entries for this room; the outcome is delivered to one of the
        // two callback methods.
        LiveAPI.expenseRank(mExpenseType, mRoomId, FANS_RANK_COUNT).execute(new RequestCallback<RankSpendResult>() {

            @Override
            public void onRequestFailure(RankSpendResult response) {
                // A failed request leaves the displayed ranking unchanged and only ends the
                // spinner.
                mUltimateRecyclerView.stopRefreshing();
            }

            @Override
            public void onRequestSuccess(RankSpendResult result) {
                int i = 0;
                Iterator<RankSpendResult.Data> it = result.getDataList().iterator();

                // Using the iterator lets surplus entries be removed mid-loop; for example, 105
                // entries become 99, with ranks 0 to 98.
                while (it.hasNext()) {
                    RankSpendResult.Data sd = it.next();

                    if (i >= FANS_RANK_COUNT) {
                        it.remove();
                    } else {
                        sd.setExpenseType(mExpenseType);
                        sd.setSpendRank(i);
                    }
                    i++;
                }

                mRankSpendResult = result;

                // All remaining entries share mExpenseType, so the comparator returns 0 each time
                // and the stable sort keeps the received order.
                Collections.sort(mRankSpendResult.getDataList(), new Comparator<RankSpendResult.Data>() {

                    @Override
                    public int compare(RankSpendResult.Data lhs, RankSpendResult.Data rhs) {
                        return lhs.getExpenseType().getRankValue() - rhs.getExpenseType().getRankValue();
                    }

                });

                // With no entries, the no-data view is shown and the adapter is left untouched;
                // otherwise the view is hidden and the adapter is rebound to the new result.
                if (mRankSpendResult.getDataList().size() <= 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                    mUltimateRecyclerView.stopRefreshing();
                } else {
                    mNoDataView.setVisibility(View.GONE);
                    mAdapter.setRankResult(mRankSpendResult);
                    mAdapter.notifyDataSetChanged();
                    mUltimateRecyclerView.stopRefreshing();
                }
            }
        });
    }
}
