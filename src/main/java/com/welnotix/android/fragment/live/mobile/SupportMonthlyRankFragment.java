/*
 * Shows the monthly support ranking for the current room as a pull-to-refresh list. onCreate
 * captures the room id, onCreateView builds the list once, and initView switches the expense type
 * to MONTH before its first updateList call; pull-to-refresh requests the ranking again. Each
 * response is cut to 99 rows, and every kept row is tagged with the expense type and its
 * zero-based position. The response then becomes the adapter's data. Clicks are only forwarded to
 * tracking.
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
public class SupportMonthlyRankFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private View mRootView;
    private UltimateRecyclerView mUltimateRecyclerView;
    private MobileLiveFansRankListAdapter mAdapter;
    private BasicGridLayoutManager mLayoutManager;
    private RankSpendResult mRankSpendResult;
    private long mRoomId;
    private static final int FANS_RANK_COUNT = 99;
    private View mNoDataView;
    /**
     * Starts as LIVE; initView sets it to MONTH before it makes its first request.
     */
    private ExpenseType mExpenseType = ExpenseType.LIVE;

    public static SupportMonthlyRankFragment newInstance() {
        return new SupportMonthlyRankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation: the first call builds everything, and
        // later calls only attach a new single-column layout manager over the same adapter.
        if (mRootView == null) {
            mRootView = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.fragment_live_online, null) : XMLParseInstrumentation.inflate(inflater, R.layout.fragment_live_online, null);
            initView(inflater);
        } else {
            mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);
            mUltimateRecyclerView.updateHelperDisplays();
        }
        return mRootView;
    }

    private void initView(LayoutInflater inflater) {
        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mNoDataView = mRootView.findViewById(R.id.layout_no_data);
        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.transparent));
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setRefreshBackground(R.color.transparent);

        mAdapter = new MobileLiveFansRankListAdapter(getActivity());
        mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);

        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.setEnableRefresh(true);
        // Set before updateList so the first request already asks for the monthly ranking.
        mExpenseType = ExpenseType.MONTH;
        mAdapter.setTrackKey("A097");
        updateList();
    }

    @Override
    public void onRefresh() {
        // The pull is ignored while a refresh or load-more is running, so this handler never
        // starts a second request on top of one in flight.
        if (!mUltimateRecyclerView.isRefreshing() && !mUltimateRecyclerView.isLoadingMore()) {
            mUltimateRecyclerView.scrollToPosition(0);
            mUltimateRecyclerView.setRefreshing(true);
            updateList();
        }
    }

    public void updateList() {
        // Asks for up to 99 rows. A failure only stops the refresh indicator, leaving the current
        // rows and the empty view unchanged.
        LiveAPI.expenseRank(mExpenseType, mRoomId, 99).execute(new RequestCallback<RankSpendResult>() {
            @Override
            public void onRequestFailure(RankSpendResult rankResult) {
                mUltimateRecyclerView.finishRefresh();
            }

            @Override
            public void onRequestSuccess(RankSpendResult rankResult) {
                // 截取前99个
                int i = 0;
                Iterator<RankSpendResult.Data> it = rankResult.getDataList().iterator();
                while (it.hasNext()) {
                    RankSpendResult.Data data = it.next();
                    // Rows from index 99 onward are removed in place through the iterator, and
                    // each kept row gets spendRank equal to its index. For example, a 120-row
                    // reply keeps indexes 0 to 98 and drops the last 21.
                    if (i >= 99) {
                        it.remove();
                    } else {
                        data.setExpenseType(mExpenseType);
                        data.setSpendRank(i);
                    }
                    i++;
                }
                // The response object itself replaces any earlier result as the data behind the
                // list.
                mRankSpendResult = rankResult;
                // Every kept row has the same expense type, so the comparison returns zero for
                // every pair and the stable sort keeps the server's order.
                Collections.sort(mRankSpendResult.getDataList(), new Comparator<RankSpendResult.Data>() {
                    @Override
                    public int compare(RankSpendResult.Data lhs, RankSpendResult.Data rhs) {
                        return lhs.getExpenseType().getRankValue() - rhs.getExpenseType().getRankValue();
                    }
                });
                // On an empty list only the empty view is shown; the adapter keeps whatever result
                // it was given before.
                if (mRankSpendResult.getDataList().size() <= 0) {
                    mNoDataView.setVisibility(View.VISIBLE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                    mAdapter.setRankResult(mRankSpendResult);
                    mAdapter.notifyDataSetChanged();
                }
                mUltimateRecyclerView.finishRefresh();
            }

        });
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // No view is handled specifically; the click is only passed to the tracking hooks.
        MethodInfo.onClickEventEnter(v, SupportMonthlyRankFragment.class);
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAutoTrack();
        // The room id is captured before the view is built, so the first request from initView
        // already uses it.
        mRoomId = LiveCommonData.getRoomId();
    }
}
