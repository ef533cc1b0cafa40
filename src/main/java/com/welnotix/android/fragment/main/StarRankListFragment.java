/*
 * Shows one star popularity list for the period id passed to newInstance, using a ZrcListView with
 * a gap view and a StarRankListAdapter. onRefreshStart sends the request through RankDataCache:
 * success saves the result there and redraws, while failure redraws the list it already had.
 * update, refreshDelayWithoutData and updateArticleView decide between calling the list's j(),
 * reading the cache, or doing nothing. They base this on visibility, a running refresh, an empty
 * list and a ten-minute age limit. Image events registered in onCreate stay active until
 * onDestroy.
 */
package com.welnotix.android.fragment.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.welnotix.android.adapter.StarRankListAdapter;
import com.welnotix.android.constant.RankApiKeys.RankType;
import com.welnotix.android.cache.RankDataCache;
import com.welnotix.android.cloudapi.result.StarRankListResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.framework.control.event.ControlHandler;
import com.welnotix.android.framework.control.event.DataChangeListener;
import com.welnotix.android.framework.control.event.EventCenter;
import com.welnotix.android.framework.control.event.ImageEvent;
import com.welnotix.android.framework.storage.cache.CacheUtils;
import com.welnotix.android.helper.Refreshable;
import com.welnotix.android.helper.SlidingUpListener;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.widget.common.ItemGapView;
import com.welnotix.android.widget.common.refresh.ZrcListView;

/**
 * 明星热度榜主页fragment
 * 
 * 
 */
public class StarRankListFragment extends BaseFragment implements DataChangeListener, Updatable, Refreshable, SlidingUpListener, ZrcListView.f {
	private static final String ARG_RANK_ID = "rankId";
	/**
	 * Ten minutes in milliseconds (600000), compared with the difference between now and the saved
	 * time.
	 */
	private static final int NO_TIME_OUT_TIME = 10 * 60 * 1000;

	private StarRankListAdapter mAdapter;
	private ZrcListView mListView;
	/**
	 * Starts as an empty-constructed result rather than null; it becomes null only if
	 * updateArticleView reads a null from the cache.
	 */
	private StarRankListResult mResult = new StarRankListResult();
	private String mRankId = "hour";

	public static StarRankListFragment newInstance(final String rankId) {
		StarRankListFragment fragment = new StarRankListFragment();
		Bundle args = new Bundle();
		args.putString(ARG_RANK_ID, rankId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must come from newInstance: without arguments, getArguments() returns null
		// and this line throws.
		mRankId = getArguments().getString(ARG_RANK_ID);

		// Both image events are delivered on the default ControlHandler; onDestroy removes this
		// listener with one unregister call.
		EventCenter.getInstance().register(ImageEvent.LOAD_IMAGE, this, ControlHandler.getDefault());
		EventCenter.getInstance().register(ImageEvent.CLEAR_IMAGE, this, ControlHandler.getDefault());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mListView = (ZrcListView) inflater.inflate(com.welnotix.android.R.layout.refresh_load_list_view, null);
		mListView.h(0);
		mListView.setBackgroundResource(com.welnotix.android.R.color.white);
		mListView.a((Drawable) null);
		mListView.i(0);
		mListView.setFadingEdgeLength(0);
		mListView.setVerticalScrollBarEnabled(false);
		mListView.a(this);
		mListView.z();
		mListView.c(false);
		mListView.a(com.welnotix.android.R.drawable.transparent);
		ItemGapView itemGapView = new ItemGapView(getActivity());
		itemGapView.applyDefaultGap();
		mListView.b(itemGapView);

		mAdapter = new StarRankListAdapter(getActivity());
		mAdapter.setData(mResult);
		mListView.a(mAdapter);


		return mListView;
	}

	private void requestStarRankList() {
		RankDataCache.requestRankList(
				RankType.RANK_STAR_TOP, mRankId).execute(new RequestCallback() {

					@Override
					public void onRequestSuccess(BaseResult result) {
						// The cast assumes a RANK_STAR_TOP request returns a StarRankListResult;
						// mResult is replaced before saving, so later null and size checks see the
						// new list.
						StarRankListResult starRankListResult = (StarRankListResult) result;
						mResult = starRankListResult;
						RankDataCache.saveRankList(
								RankType.RANK_STAR_TOP, mRankId,
								starRankListResult);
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
	public void onDataChanged(ImageEvent event, Object object) {
		if (ImageEvent.LOAD_IMAGE.equals(event)) {
			mAdapter.notifyDataSetChanged();
		} else if (ImageEvent.CLEAR_IMAGE.equals(event)) {
			// Only views currently attached as children are visited; rows without a star_rank_head
			// view are skipped by the null check.
			int count = mListView.getChildCount();
			for (int i = 0; i < count; i++) {
				View itemView = mListView.getChildAt(i);
				ImageView ivHead = (ImageView) itemView.findViewById(com.welnotix.android.R.id.star_rank_head);
				if (ivHead != null) {
					ivHead.setImageDrawable(null);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventCenter.getInstance().unregister(this);
	}

	@Override
	public void update() {
		// Refreshes only a visible list that is not already refreshing, when it has no result or the
		// saved list is older than ten minutes.
		if (isVisible() && !mListView.isRefreshing() && mListView.r() && (mResult == null || System.currentTimeMillis() - RankDataCache.getSavedTime(
				RankType.RANK_STAR_TOP, mRankId) > NO_TIME_OUT_TIME)) {
			// Example: a list saved 15 minutes ago gives 900000 > 600000, so j() is called even
			// though rows are shown.
			mListView.j();
		}
	}

	@Override
	public void refreshDelayWithoutData() {
		// Unlike update, age is ignored here: only a null or empty list leads to j(), so a page
		// already showing rows is left alone on selection or resume.
		if (isVisible() && (mResult == null || mResult.getDataList().size() == 0) && !mListView.isRefreshing()) {
			mListView.j();
		}
	}

	@Override
	public void slidingUp() {
		// mListView is null until onCreateView has run, so an earlier call does nothing.
		if (mListView != null) {
			mListView.j(0);
			mListView.k();
		}
	}

	public void updateArticleView(String rankId) {
		// Example: a list saved 12 minutes ago gives 720000 > 600000, so a request is sent; one
		// saved 3 minutes ago is read from the cache and shown without a request.
		mRankId = rankId;
		if (System.currentTimeMillis() - RankDataCache.getSavedTime(
				RankType.RANK_STAR_TOP, mRankId) > NO_TIME_OUT_TIME) {
			requestStarRankList();
		} else {
			mResult = (StarRankListResult) CacheUtils.get(RankDataCache
					.getCacheKey(RankType.RANK_STAR_TOP, mRankId));
			mAdapter.setData(mResult);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefreshStart() {
		requestStarRankList();
	}
}
