/*
 * Shows one gift ranking, chosen by the rank id passed to newInstance, as a single-column list
 * filled from RankAPI through WeekGiftRankAdapter. onCreate reads the id and subscribes to image
 * notifications. onCreateView builds the list once and reuses the root view whenever the view is
 * created again. onResume, pull-to-refresh, slidingUp and the visibility hooks all lead to
 * requestGiftRankList, which asks for the current ranking when the id is "week" and the previous
 * one when it is "last_week". Each success stores the result in mResult, caches it in DevicesCache
 * and redraws the adapter.
 */
package com.welnotix.android.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.RankAPI;
import com.welnotix.android.cloudapi.result.WeekGiftRankResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.OnSlidingUpListener;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.widget.adapter.WeekGiftRankAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class GiftRankListFragment extends BaseFragment implements OnDataChangeObserver, RefreshDelayWithoutData, Updatable, OnSlidingUpListener, SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Bundle key under which newInstance stores the rank id and onCreate reads it back.
	 */
	private static final String ARG_RANK_ID = "rankId";

	public NBSTraceUnit _nbs_trace;

	/**
	 * Prefix for DevicesCache keys; the rank id is appended, so each tab's result is cached under
	 * its own key.
	 */
	private String RANK_GIFT_KEY_PREFIX = "rank_gift_key_prefix";

	private UltimateRecyclerView mUltimateRecyclerView;
	private WeekGiftRankAdapter mAdapter;
	private BasicGridLayoutManager mLayoutManager;

	/**
	 * Latest ranking from the server; it stays null until the first success, and update and
	 * refreshDelayWithoutData use that null to decide that an automatic refresh is still needed.
	 */
	private WeekGiftRankResult mResult;

	/**
	 * Replaced in onCreate by the argument value, so this default only holds before onCreate runs.
	 */
	private String mRankId = "week";

	private View mRootView;
	/**
	 * Limits the progress dialog to the first request of this instance; later requests load
	 * without it.
	 */
	private boolean isShowLoadFirst = false;

	/**
	 * The id travels in the arguments so it is still there when the system recreates the fragment.
	 */
	public static GiftRankListFragment newInstance(String rankId) {
		GiftRankListFragment fragment = new GiftRankListFragment();
		Bundle bundle = new Bundle();
		bundle.putString(ARG_RANK_ID, rankId);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		// Expects creation through newInstance, since getArguments returns null when no arguments
		// were set.
		mRankId = getArguments().getString(ARG_RANK_ID);
		setAutoTrack();
		// These subscriptions last until onDestroy removes them, so they outlive each individual
		// view.
		DataChangeNotification.getInstance().addObserver(IssueKey.LOAD_IMAGE, this, ObserverGroup.getMainGroup());
		DataChangeNotification.getInstance().addObserver(IssueKey.CLEAR_IMAGE, this, ObserverGroup.getMainGroup());
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.welnotix.android.fragment.main.GiftRankListFragment", container);
		// The root view is inflated once; on later calls only a fresh layout manager is attached
		// and the saved scroll state is restored, so the existing adapter and its data are kept.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.plaza_list_view, null);
			initView(inflater);
		} else {
			mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
			mUltimateRecyclerView.setLayoutManager(mLayoutManager);
			mUltimateRecyclerView.restoreSaveStateIfPossible();
		}
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.welnotix.android.fragment.main.GiftRankListFragment");
		return mRootView;
	}

	private void initView(LayoutInflater inflater) {
		mUltimateRecyclerView = mRootView.findViewById(R.id.recycler_view);
		mUltimateRecyclerView.setHasFixedSize(false);
		mAdapter = new WeekGiftRankAdapter(getActivity());
		mAdapter.setPageId(getScreenUrl() + "t01");
		mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
		mUltimateRecyclerView.setLayoutManager(mLayoutManager);
		mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
		mUltimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));
		mUltimateRecyclerView.setAdapter(mAdapter);
		mUltimateRecyclerView.setDefaultOnRefreshListener(this);
		// The ranking arrives as a single response, so load-more stays off.
		mUltimateRecyclerView.disableLoadmore();
		// A delayed refresh starts on its own only for the weekly tab, and only when nothing is
		// loaded and no load is running.
		if ("week".equals(mRankId) && mResult == null && !mUltimateRecyclerView.isLoadingData()) {
			mUltimateRecyclerView.refreshDelay();
		}
		if("week".equals(mRankId)){
			trackViewScreen();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DataChangeNotification.getInstance().removeObserver(this);
	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.welnotix.android.fragment.main.GiftRankListFragment");
		super.onResume();
		// Every resume fetches again, so the ranking is current each time the fragment comes back
		// to the foreground.
		onRefresh();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.welnotix.android.fragment.main.GiftRankListFragment");
	}

	@Override
	public void onDataChanged(IssueKey key, Object value) {
		// LOAD_IMAGE redraws every row; CLEAR_IMAGE is received but changes nothing here.
		if (IssueKey.LOAD_IMAGE.equals(key)) {
			mAdapter.notifyDataSetChanged();
		} else if (IssueKey.CLEAR_IMAGE.equals(key)) {

		}
	}

	@Override
	public void update() {
		// This refreshes only while visible, idle, with no page loading, and before any result has
		// arrived.
		if (isVisible() && !mUltimateRecyclerView.isLoadingData() && (!mUltimateRecyclerView.isLoadingMore() && mResult == null)) {
			mUltimateRecyclerView.refreshDelay();
		}
	}

	@Override
	public void refreshDelayWithoutData() {
		// Unlike update, this check ignores the load-more state and only needs visibility, an idle
		// list and no result.
		if (!isVisible()) {
			return;
		}
		if (!mUltimateRecyclerView.isLoadingData() && mResult == null) {
			mUltimateRecyclerView.refreshDelay();
		}
	}

	private void requestGiftRankList() {
		if (!isShowLoadFirst) {
			PromptUtils.showProgressDialogWithTransparent(getActivity(), R.string.doing_loading);
			isShowLoadFirst = true;
		}

		// The id selects the endpoint; both callbacks store, cache and show the result the same
		// way, and both dismiss the progress dialog whether the request succeeds or fails.
		if (mRankId.equals("week")) {
			RankAPI.giftStarRank().execute(new RequestCallback<WeekGiftRankResult>() {
				@Override
				public void onRequestSuccess(WeekGiftRankResult result) {
					PromptUtils.dismissProgressDialog();
					mResult = result;
					// For the weekly tab the key is "rank_gift_key_prefix" followed by "week".
					DevicesCache.INSTANCE.put(RANK_GIFT_KEY_PREFIX + mRankId, mResult);
					mAdapter.setResult(mResult, mRankId);
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onRequestFailure(WeekGiftRankResult result) {
					PromptUtils.dismissProgressDialog();
				}
			});
		} else if (mRankId.equals("last_week")) {
			RankAPI.lastGiftStarRank().execute(new RequestCallback<WeekGiftRankResult>() {
				@Override
				public void onRequestSuccess(WeekGiftRankResult result) {
					PromptUtils.dismissProgressDialog();
					mResult = result;
					DevicesCache.INSTANCE.put(RANK_GIFT_KEY_PREFIX + mRankId, result);
					mAdapter.setResult(mResult, mRankId);
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onRequestFailure(WeekGiftRankResult result) {
					PromptUtils.dismissProgressDialog();
				}
			});
		}
	}

	@Override
	public void slidingUp() {
		// The null check covers calls made before the view exists; onRefresh itself uses the list
		// without checking.
		if (mUltimateRecyclerView != null) {
			onRefresh();
		}
	}

	@Override
	public void onRefresh() {
		// No refresh while automatic load-more is on or a load is running, so requests never
		// overlap.
		if (mUltimateRecyclerView.isAutomaticLoadMoreEnabled()) {
			return;
		}
		if (mUltimateRecyclerView.isLoadingData()) {
			return;
		}

		// Scrolls to the top first, so the new ranking is shown from its first row.
		mUltimateRecyclerView.scrollVerticallyToPosition(0);
		requestGiftRankList();
	}

	@Override
	public String getScreenUrl() {
		// Screen id for each tab; initView appends "t01" to it to form the adapter's page id.
		if("week".equals(mRankId)){
			return "A038";
		}else if("last_week".equals(mRankId)){
			return "A039";
		}
		return  "";
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
		super.onPause();
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.welnotix.android.fragment.main.GiftRankListFragment",this);
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.welnotix.android.fragment.main.GiftRankListFragment");
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
	}

}
