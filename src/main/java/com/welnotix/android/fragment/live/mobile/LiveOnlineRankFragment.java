/*
 * Shows the current room's live spend ranking, followed by a separator entry and the room's online
 * audience, in one pull-to-refresh list. updateList first checks the network, then requests up to
 * 99 spend-rank entries for mRoomId. On success it numbers and trims them, keeps them in
 * mRankSpendResult, and only then requests up to 99 audience members. Those members are appended
 * to the same list, after a separator, before the list goes to the adapter. Loads are triggered by
 * building the view, pull-to-refresh, the try-again button and a SWITCH_STAR_IN_LIVE notification,
 * which also re-reads the room id. The observer is registered in onCreate and removed in
 * onDestroy.
 */
package com.welnotix.android.fragment.live.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.HistorySupportRankActivity;
import com.welnotix.android.adapter.MobileLiveFansRankListAdapter;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Iterator;

@Instrumented
public class LiveOnlineRankFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, OnDataChangeObserver {

    /**
     * Page size for the audience request, which always starts at offset 0.
     */
    private final int AUDIENCE_COUNT = 99;
    /**
     * Used both as the requested rank size and as the trim limit applied to the response.
     */
    private static final int FANS_RANK_COUNT = 99;  //粉丝榜

    private View mRootView;
    private View mNoDataView;
    private View mNoNetView;
    private UltimateRecyclerView mUltimateRecyclerView;

    private MobileLiveFansRankListAdapter mAdapter;
    private BasicGridLayoutManager mLayoutManager;
    /**
     * Set to LIVE here and again in initView; a spend result is kept only while this is LIVE.
     */
    private ExpenseType mExpenseType = ExpenseType.LIVE;
    /**
     * Read in onCreate and again on every star switch; both requests use it.
     */
    private long mRoomId;

    private TextView mSupportNumTv;
    private RelativeLayout history_support_layout;
    private RankSpendResult mRankSpendResult;

    private void initView(LayoutInflater inflater) {
        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mNoDataView = mRootView.findViewById(R.id.no_data_view);
        mNoNetView = mRootView.findViewById(R.id.no_net_view);
        // The no-network view's retry button routes through onClick to updateList.
        mNoNetView.findViewById(R.id.try_again).setOnClickListener(this);

        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.transparent));
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setRefreshBackground(R.color.transparent);

        View headerView = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.live_online_rank_header,null) : XMLParseInstrumentation.inflate(inflater, R.layout.live_online_rank_header,null);
        mSupportNumTv = (TextView) headerView.findViewById(R.id.support_number);
        // Tapping this header element opens HistorySupportRankActivity.
        history_support_layout = (RelativeLayout) headerView.findViewById(R.id.A089b006);
        history_support_layout.setOnClickListener(this);
        mUltimateRecyclerView.setNormalHeader(headerView);

        mAdapter = new MobileLiveFansRankListAdapter(getActivity());

        mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);

        mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.disableLoadMore();

        mExpenseType = ExpenseType.LIVE;
        mAdapter.setTrackKey("A089");
        updateList();
    }

    public static LiveOnlineRankFragment newInstance() {
        return new LiveOnlineRankFragment();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, LiveOnlineRankFragment.class);
        // Dispatches by view id: the history element opens the history screen, the retry button
        // reloads, and any other view only gets tracked.
        if (v.getId() == R.id.A089b006) {
            Intent intent = new Intent(getContext(), HistorySupportRankActivity.class);
            getContext().startActivity(intent);
        } else if (v.getId() == R.id.try_again) {
            updateList();
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAutoTrack();
        mRoomId = LiveCommonData.getRoomId();
        // The observer is registered before any view exists, which is why onDataChanged checks the
        // recycler view for null.
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first call inflates and initialises the views. Later calls reuse the tree with a
        // fresh layout manager.
        if (mRootView == null) {
            mRootView = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.fragment_live_online,null) : XMLParseInstrumentation.inflate(inflater, R.layout.fragment_live_online,null);
            initView(inflater);
        } else {
            mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);
            mUltimateRecyclerView.updateHelperDisplays();
        }

        return mRootView;
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // On a star switch the room id is refreshed first, so the reload that autoRefresh starts
        // uses the new room. The null check covers notifications that arrive before onCreateView.
        if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            mRoomId = LiveCommonData.getRoomId();
            if (mUltimateRecyclerView != null) {
                mUltimateRecyclerView.autoRefresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onRefresh() {
        // Starts a reload only when nothing is refreshing or loading: it scrolls to the top and
        // shows the spinner first.
        if (!mUltimateRecyclerView.isRefreshing() && !mUltimateRecyclerView.isLoadingMore()) {
            mUltimateRecyclerView.scrollToPosition(0);
            mUltimateRecyclerView.setRefreshing(true);
            updateList();
        }
    }

    public void updateList() {
        // With no network, or a network type of -1, it shows a toast and the no-network view,
        // stops the spinner, hides the list, and sends no request.
        if (!EnvironmentUtils.Network.isNetWorkAvailable() || EnvironmentUtils.Network.type() == -1) {
            PromptUtils.showToast(R.string.internet_error);
            mNoNetView.setVisibility(View.VISIBLE);
            mUltimateRecyclerView.finishRefresh();
            mUltimateRecyclerView.setVisibility(View.GONE);
            return;
        }
        mNoNetView.setVisibility(View.GONE);
        mUltimateRecyclerView.setVisibility(View.VISIBLE);
        // The request always uses the LIVE expense type, whatever mExpenseType holds.
        LiveAPI.expenseRank(ExpenseType.LIVE, mRoomId, FANS_RANK_COUNT)
                .execute(new RequestCallback<RankSpendResult>() {
                    @Override
                    public void onRequestFailure(RankSpendResult result) {
                        // A failed rank request only stops the spinner; the previous list stays on
                        // screen.
                        mUltimateRecyclerView.finishRefresh();
                    }

                    @Override
                    public void onRequestSuccess(RankSpendResult result) {
                        // Walks the entries with an explicit iterator so that surplus ones can be
                        // removed during the walk. For example, 120 entries keep indexes 0 to 98
                        // with spend ranks 0 to 98 and show type 1, and the last 21 are removed.
                        int index = 0;
                        Iterator<RankSpendResult.Data> iterator = result.getDataList().iterator();
                        while (iterator.hasNext()) {
                            RankSpendResult.Data data = iterator.next();
                            if (index >= FANS_RANK_COUNT) {
                                iterator.remove();
                            } else {
                                data.setExpenseType(mExpenseType);
                                data.setSpendRank(index);
                                data.setShowType(1);
                            }

                            index++;
                        }
                        // Each successful load replaces the kept result, so the separator and
                        // audience appended by the previous load do not build up.
                        if (mExpenseType == ExpenseType.LIVE) {
                            mRankSpendResult = result;
                        }

                        // The audience request starts only after the rank succeeds, which fixes
                        // the order: ranks, then separator, then audience.
                        LiveAPI.audience(mRoomId, 0, AUDIENCE_COUNT).execute(new RequestCallback<AudienceListResult>() {
                            @Override
                            public void onRequestFailure(AudienceListResult result) {
                                // Returns without touching views once the fragment is detached.
                                if (isDetached()) {
                                    return;
                                }
                                mUltimateRecyclerView.finishRefresh();
                            }

                            @Override
                            public void onRequestSuccess(AudienceListResult result) {
                                if (isDetached()) {
                                    return;
                                }
                                // With no audience members, an empty rank list shows the no-data
                                // view; otherwise only the ranks are displayed, with their count
                                // in the header.
                                if (result == null || result.getData().getUsers() == null || result.getData().getUsers().isEmpty()) {
                                    if (mRankSpendResult.getDataList().size() <= 0) {
                                        mNoDataView.setVisibility(View.VISIBLE);
                                        mUltimateRecyclerView.finishRefresh();
                                    } else {
                                        mSupportNumTv.setText("支持榜（" + StringUtils.formatNumber(mRankSpendResult.getDataList().size()) + "人）");
                                        // The rank limit equals the number of rank entries, so the
                                        // adapter can tell ranked rows from the rows after them.
                                        mAdapter.setRankLimit(mRankSpendResult.getDataList().size());
                                        mNoDataView.setVisibility(View.GONE);
                                        mAdapter.setRankResult(mRankSpendResult);
                                        mAdapter.notifyDataSetChanged();
                                        mUltimateRecyclerView.finishRefresh();
                                    }
                                } else {
                                    if (mUltimateRecyclerView == null || mAdapter == null) {
                                        return;
                                    }
                                    // The limit and the label are taken before anything is
                                    // appended. With 40 ranks both use 40, the separator lands at
                                    // index 40, and audience members follow from index 41.
                                    mAdapter.setRankLimit(mRankSpendResult.getDataList().size());
                                    mSupportNumTv.setText("支持榜（" + StringUtils.formatNumber(mRankSpendResult.getDataList().size()) + "人）");
                                    mAdapter.setLimited(true);
                                    mAdapter.setOnlineCount(LiveCommonData.getFakeVisitorCount());
                                    // placeholder entry separating the spend rank from the online audience
                                    RankSpendResult.Data expenseOnline = new RankSpendResult.Data();
                                    // Only the id is set, to 1; every other field of the separator
                                    // keeps its default.
                                    expenseOnline.setId((long) 1);
                                    mRankSpendResult.getDataList().add(expenseOnline);

                                    // Each audience member becomes an entry with show type 1.
                                    // Unlike the admin list, the broker is copied even when it is
                                    // null.
                                    for (Audience.User user : result.getData().getUsers()) {
                                        RankSpendResult.Data rankData = new RankSpendResult.Data();
                                        rankData.setId(user.getId());
                                        rankData.setNickName(user.getNickName());
                                        rankData.setPicUrl(user.getPicUrl());
                                        rankData.setFinance(user.getFinance());
                                        rankData.getFinance().setCoinSpendTotal(user.getFinance().getCoinSpendTotal());
                                        rankData.setVip(user.getVip());
                                        rankData.setFamily(user.getFamily());
                                        rankData.setShowType(1);
                                        rankData.setBroker(user.getBroker());
                                        mRankSpendResult.getDataList().add(rankData);
                                    }

                                    // Hands over the combined list, rebinds every row, and stops
                                    // the spinner.
                                    mNoDataView.setVisibility(View.GONE);
                                    mAdapter.setRankResult(mRankSpendResult);
                                    mAdapter.notifyDataSetChanged();
                                    mUltimateRecyclerView.finishRefresh();

                                }

                            }
                        });
                    }
                });


    }


}
