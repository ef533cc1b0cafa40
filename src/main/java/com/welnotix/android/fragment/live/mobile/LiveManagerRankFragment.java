/*
 * Shows the current room's administrators in a pull-to-refresh list. The list reuses the
 * spend-rank adapter, with the rank display turned off. updateList asks LiveAPI for the admin info
 * of the room that LiveCommonData holds at that moment. It converts each returned user into a
 * RankSpendResult.Data entry and hands the whole list to the adapter. Reloads happen when the view
 * is first built, on pull-to-refresh, whenever the fragment becomes visible to the user, and when
 * an ISSUE_NOTIFY_SET_AS_ADMIN notification arrives. The inflated view tree is kept across
 * onCreateView calls, and the notification observer is removed in onDestroy.
 */
package com.welnotix.android.fragment.live.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.adapter.MobileLiveFansRankListAdapter;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@Instrumented
public class LiveManagerRankFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, OnDataChangeObserver {

    /**
     * Kept for the fragment's lifetime, so a later onCreateView returns the same tree and adapter
     * instead of inflating again.
     */
    private View mRootView;
    private View mNoDataView;
    private UltimateRecyclerView mUltimateRecyclerView;

    private MobileLiveFansRankListAdapter mAdapter;
    private BasicGridLayoutManager mLayoutManager;
    private long mRoomId;
    private RankSpendResult mRankSpendResult;
    private TextView mSupportNumTv;

    /**
     * Needs mRootView to be inflated already. It wires the header, adapter and layout manager,
     * then starts the first load.
     */
    private void initView(LayoutInflater inflater) {
        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mNoDataView = mRootView.findViewById(R.id.no_data_view);

        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.transparent));
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setRefreshBackground(R.color.transparent);

        // The instanceof test is true for any non-null inflater, so the instrumentation helper
        // does the inflating.
        View headerView = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.live_online_rank_header,null) : XMLParseInstrumentation.inflate(inflater, R.layout.live_online_rank_header,null);
        mSupportNumTv = (TextView) headerView.findViewById(R.id.support_number);

        // Hides the header element that LiveOnlineRankFragment uses to open the history rank,
        // leaving only the count label visible.
        headerView.findViewById(R.id.A089b006).setVisibility(View.GONE);
        mUltimateRecyclerView.setNormalHeader(headerView);

        mAdapter = new MobileLiveFansRankListAdapter(getActivity());

        // One span gives a single column. The adapter must already exist because the layout
        // manager takes it as an argument.
        mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);

        mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        // Load-more is disabled because the whole admin list arrives in one response.
        mUltimateRecyclerView.disableLoadMore();
        mAdapter.setTrackKey("A094");
        // The first request goes out as soon as the views exist, so the list fills without any
        // user action.
        updateList();
    }

    public static LiveManagerRankFragment newInstance() {
        return new LiveManagerRankFragment();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, LiveManagerRankFragment.class);
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAutoTrack();
        // The room id is read once here, but updateList reads it again from LiveCommonData on
        // every call.
        mRoomId = LiveCommonData.getRoomId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and initialises the views. On later calls the kept recycler view
        // gets a new layout manager and refreshes its helper displays.
        if (mRootView == null) {
            mRootView = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.fragment_live_online,null) : XMLParseInstrumentation.inflate(inflater, R.layout.fragment_live_online,null);
            initView(inflater);
        } else {
            mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);
            mUltimateRecyclerView.updateHelperDisplays();
        }
        // The observer is added each time a view is created and removed only in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SET_AS_ADMIN, this);
        return mRootView;
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Only admin-assignment notifications cause a reload; every other key is ignored.
        if (key.equals(IssueKey.ISSUE_NOTIFY_SET_AS_ADMIN)) {
            updateList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onRefresh() {
        // Skips the request while a refresh or load is already running, so repeated pulls do not
        // stack requests. Otherwise it scrolls to the top and shows the spinner before loading.
        if (!mUltimateRecyclerView.isRefreshing() && !mUltimateRecyclerView.isLoadingMore()) {
            mUltimateRecyclerView.scrollToPosition(0);
            mUltimateRecyclerView.setRefreshing(true);
            updateList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads every time the page becomes visible, so the list reflects changes made while it
        // was off-screen.
        if (isVisibleToUser) {
            updateList();
        }
    }

    /**
     * Issues an asynchronous request and handles the outcome in its callbacks. Every path ends in
     * finishRefresh, so a spinner started by onRefresh always stops.
     */
    public void updateList() {
        LiveAPI.adminInfo(LiveCommonData.getRoomId()).execute(new RequestCallback<AudienceListResult>() {
            @Override
            public void onRequestFailure(AudienceListResult result) {
                mUltimateRecyclerView.finishRefresh();
                // On failure the no-data view is shown, but the list's visibility is left
                // unchanged.
                mNoDataView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRequestSuccess(AudienceListResult result) {
                // The result is stored in LiveCommonData before any checks, so even an empty
                // result replaces the stored one.
                LiveCommonData.setAdminResult(result);
                // A null result, a null user list or an empty user list all lead to the no-data
                // view, with the list hidden.
                if (result == null || result.getData().getUsers() == null || result.getData().getUsers().isEmpty()) {
                    mNoDataView.setVisibility(View.VISIBLE);
                    mUltimateRecyclerView.setVisibility(View.GONE);
                } else {
                    mNoDataView.setVisibility(View.GONE);
                    mUltimateRecyclerView.setVisibility(View.VISIBLE);
                    // Created on the first successful load and reused afterwards. The clear on the
                    // next line stops entries from a previous load being duplicated.
                    if (mRankSpendResult == null) {
                        mRankSpendResult = new RankSpendResult();
                    }
                    mRankSpendResult.getDataList().clear();
                    // The header shows the admin count; for example, 3 users give a label
                    // containing the formatted number 3.
                    mSupportNumTv.setText("全部管理（" + StringUtils.formatNumber(result.getData().getUsers().size()) + "人）");
                    for (Audience.User user : result.getData().getUsers()) {
                        RankSpendResult.Data rankData = new RankSpendResult.Data();
                        rankData.setId(user.getId());
                        rankData.setNickName(user.getNickName());
                        rankData.setPicUrl(user.getPicUrl());
                        rankData.setFinance(user.getFinance());
                        rankData.getFinance().setCoinSpendTotal(user.getFinance().getCoinSpendTotal());
                        rankData.setVip(user.getVip());
                        rankData.setFamily(user.getFamily());
                        // Show type 2 marks admin entries, whereas LiveOnlineRankFragment gives
                        // its entries show type 1.
                        rankData.setShowType(2);
                        // The broker is set only when present, so otherwise the new entry keeps
                        // its default.
                        if (user.getBroker() != null) {
                            rankData.setBroker(user.getBroker());
                        }
                        mRankSpendResult.getDataList().add(rankData);
                    }
                    // Rank numbering and the adapter's visible flag are switched off before the
                    // data is handed over, then the whole list is rebound.
                    mAdapter.setShowRank(false);
                    mAdapter.setVisible(false);
                    mAdapter.setRankResult(mRankSpendResult);
                    mAdapter.notifyDataSetChanged();
                }
                mUltimateRecyclerView.finishRefresh();
            }
        });
    }
}
