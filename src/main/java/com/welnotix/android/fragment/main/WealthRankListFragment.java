/*
 * Displays one user wealth list for the period id from newInstance, using a ZrcListView and a
 * WealthRankListAdapter. Data is kept in CacheUtils under the RANK_WEALTH_KEY_PREFIX name followed
 * by the period id. onCreateView reads that entry, a successful WealthRankApi request writes it,
 * and update and updateArticleView compare its saved time with ten minutes. onCreateView, update
 * and refreshDelayWithoutData each call the list's j() under their own conditions, and
 * onRefreshStart sends the request.
 */
package com.welnotix.android.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnotix.android.adapter.WealthRankListAdapter;
import com.welnotix.android.cloudapi.WealthRankApi;
import com.welnotix.android.cloudapi.result.WealthRankResult;
import com.welnotix.android.framework.storage.cache.CacheKey;
import com.welnotix.android.framework.storage.cache.CacheUtils;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.framework.control.event.ControlHandler;
import com.welnotix.android.framework.control.event.DataChangeListener;
import com.welnotix.android.framework.control.event.EventCenter;
import com.welnotix.android.framework.control.event.ImageEvent;
import com.welnotix.android.helper.Refreshable;
import com.welnotix.android.helper.SlidingUpListener;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.ItemGapView;
import com.welnotix.android.widget.common.refresh.ZrcListView;

/**
 * 用户财富榜主页fragment
 * 
 * 
 */
public class WealthRankListFragment extends BaseFragment implements DataChangeListener, Updatable, Refreshable, SlidingUpListener, ZrcListView.f {
	private static final String ARG_RANK_ID = "rankId";
	private static final int NO_TIME_OUT_TIME = 10 * 60 * 1000;

	private WealthRankListAdapter mAdapter;
	private ZrcListView mListView;
	/**
	 * Null until onCreateView reads the cache, and still null if nothing was cached; the null
	 * checks below rely on this.
	 */
	private WealthRankResult mResult;
	private String mRankId = "hour";

	public static WealthRankListFragment newInstance(final String rankId) {
		WealthRankListFragment fragment = new WealthRankListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_RANK_ID, rankId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before onCreateView builds the cache key; a fragment made without newInstance
		// has no arguments and throws here.
		mRankId = getArguments().getString(ARG_RANK_ID);

		EventCenter.getInstance()
				.register(ImageEvent.LOAD_IMAGE, this, ControlHandler.getDefault());
		EventCenter.getInstance()
				.register(ImageEvent.CLEAR_IMAGE, this, ControlHandler.getDefault());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container, Bundle savedInstanceState) {
		mListView = (ZrcListView) inflater.inflate(
				com.welnotix.android.R.layout.refresh_load_list_view, null);
		mListView.h(0);
		mListView.setBackgroundResource(com.welnotix.android.R.color.white);
		mListView.i(0);
		mListView.a(this);

		ItemGapView itemGapView = new ItemGapView(getActivity());
		itemGapView.applyDefaultGap();
		mListView.b(itemGapView);

		mAdapter = new WealthRankListAdapter(getActivity());
		// Key example: for the day page, it is the RANK_WEALTH_KEY_PREFIX name followed by "day".
		mResult = (WealthRankResult) CacheUtils
				.get(CacheKey.RANK_WEALTH_KEY_PREFIX
						.name() + mRankId);
		mAdapter.setData(mResult);
		mListView.a(mAdapter);
		// Only the hour page calls j() on its own when nothing is cached; other pages wait for
		// refreshDelayWithoutData from the activity, or for update.
		if ("hour".equals(mRankId) && mResult == null
				&& !mListView.isRefreshing()) {
			mListView.j();
		}

		return mListView;
	}

	private void requestWealthRankList() {

		WealthRankApi.requestWealthRank(mRankId)
				.execute(new RequestCallback() {

					@Override
					public void onRequestSuccess(BaseResult result) {
						// mResult is replaced and cached before display, so update and
						// updateArticleView work from this list.
						mResult = (WealthRankResult) result;
						CacheUtils.put(CacheKey.RANK_WEALTH_KEY_PREFIX
										.name() + mRankId, mResult,
								86400000L);
						mAdapter.setData(mResult);
						mAdapter.notifyDataSetChanged();
						mListView.m();
					}

					@Override
					public void onRequestFailure(BaseResult result) {
						// Keeps the current list, the cache and its saved time. Only the final list
						// call differs from success.
						mAdapter.setData(mResult);
						mAdapter.notifyDataSetChanged();
						mListView.n();
					}
				});
	}

	@Override
	public void onDataChanged(ImageEvent key, Object data) {
		if (ImageEvent.LOAD_IMAGE.equals(key)) {
			mAdapter.notifyDataSetChanged();
		} else if (ImageEvent.CLEAR_IMAGE.equals(key)) {
			// Walks only attached child views and blanks user_rank_head; rows without that view
			// are skipped.
			int count = mListView.getChildCount();
			for (int i = 0; i < count; i++) {
				View itemView = mListView.getChildAt(i);
				ImageView ivHead = (ImageView) itemView
						.findViewById(com.welnotix.android.R.id.user_rank_head);
				if (ivHead != null) {
					ivHead.setImageDrawable(null);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance()
				.unregister(this);
	}

	@Override
	public void update() {
		// Refreshes only a visible list that is not already refreshing, when it has no result or
		// the saved entry is older than ten minutes.
		if (isVisible()
				&& !mListView.isRefreshing() && mListView.r()
						&& (mResult == null || System.currentTimeMillis()
						- CacheUtils
								.getSavedTime(CacheKey.RANK_WEALTH_KEY_PREFIX
										.name() + mRankId) > NO_TIME_OUT_TIME)) {
			// Example: an entry saved 11 minutes ago gives 660000 > 600000, so j() is called if
			// the other conditions hold.
			mListView.j();
		}
	}

	@Override
	public void refreshDelayWithoutData() {
		// Ignores age: a list with any rows is left alone, and a null mResult counts as empty.
		if (isVisible()
				&& (mResult == null || mResult.getDataList().size() == 0)
				&& !mListView.isRefreshing()) {
			mListView.j();
		}
	}

	@Override
	public void slidingUp() {
		// mListView stays null until onCreateView, so an earlier call is ignored.
		if (mListView != null) {
			mListView.j(0);
			mListView.k();
		}
	}

	public void updateArticleView(String rankId) {
		// Example: an entry saved 12 minutes ago gives 720000 > 600000 and triggers a request; one
		// saved 3 minutes ago is read back and redrawn without a request.
		mRankId = rankId;
		if (System.currentTimeMillis()
				- CacheUtils
						.getSavedTime(CacheKey.RANK_WEALTH_KEY_PREFIX
								.name() + mRankId) > NO_TIME_OUT_TIME) {
			requestWealthRankList();
		} else {
			mResult = (WealthRankResult) CacheUtils
					.get(CacheKey.RANK_WEALTH_KEY_PREFIX
							.name() + mRankId);
			mAdapter.setData(mResult);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefreshStart() {
		requestWealthRankList();
	}
}
