/*
 * Shows a two-column grid of mobile live rooms, 20 per request, loading page 1 on refresh and the
 * next page on load-more. Pull-to-refresh, slidingUp, update and refreshDelayWithoutData all
 * funnel into onRefresh, which calls requestRoomList(true); loadMore calls requestRoomList(false).
 * Each success merges the page into the running list through ResultUtils.a, saves it through
 * RoomResultUtils.a, ShowUtils.a and FollowedStarUtils.a, and hands it to the adapter when the
 * fragment is visible. An idle-scroll listener tracks the last visible position and broadcasts
 * ISSUE_UPDATE_HOME_BUTTON when it crosses 30.
 */
package com.welnotix.android.fragment.main;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnotix.android.R;
import com.welnotix.android.adapter.MobileShowNewAdapter;
import com.welnotix.android.cloudapi.MobileLiveAPI;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.modules.rank.RoomListType;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.RoomResultUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.refresh.PullRefreshLayout;
import com.welnotix.android.helper.OnSlidingUpListener;
import com.welnotix.android.helper.OnSwtichPreViewListener;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.UpdataHomeIcon;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.welnotix.android.widget.refresh.managers.SpacesItemDecoration;

import java.util.Random;

public class MobileShowFragment extends BaseFragment implements PullRefreshLayout.OnRefreshListener, OnSlidingUpListener,
		OnSwtichPreViewListener, RefreshDelayWithoutData, UpdataHomeIcon, Updatable, UltimateRecyclerView.OnLoadMoreListener {

	private static final String TAG = MobileShowFragment.class.getSimpleName();

	/**
	 * Set from result.isEnd() on every successful request and cleared by onRefresh; it decides
	 * whether the adapter is told more pages exist.
	 */
	private boolean mIsAllDataLoaded;

	public static Fragment newInstance() {
		Fragment fragment = new MobileShowFragment();
		return fragment;
	}

	private UltimateRecyclerView mUltimateRecyclerView;

	private MobileShowNewAdapter mMobileAdapter;

	/**
	 * Span count handed to BasicGridLayoutManager, so rooms lay out two per row.
	 */
	private final int columns = 2;

	/**
	 * The last value broadcast under ISSUE_UPDATE_HOME_BUTTON; true once the last visible position
	 * reached 30. onRefresh clears it without broadcasting.
	 */
	private boolean isRefreshState = false;

	/**
	 * Stays -1 until the first idle scroll, which keeps checkoutHomeButton on the hidden side.
	 */
	int lastPosition = -1;

	private final int defaultPreViewIndex = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent the inflated root ignores container layout params, and the view is
		// returned for the framework to attach.
		View view = inflater.inflate(R.layout.refresh_recycler_view, null);

		mUltimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
		mUltimateRecyclerView.setHasFixedSize(false);
		mMobileAdapter = new MobileShowNewAdapter();
		mUltimateRecyclerView.setLayoutManager(new BasicGridLayoutManager(inflater.getContext(), columns, mMobileAdapter));
		// 12 dp is converted to pixels so row and column gaps scale with screen density.
		mUltimateRecyclerView.a(new SpacesItemDecoration(DisplayUtils.dp2px(12), false));
		mUltimateRecyclerView.a(R.layout.empty_view, UltimateRecyclerView.m, UltimateRecyclerView.k);
		mUltimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));
		mUltimateRecyclerView.setAdapter(mMobileAdapter);
		mMobileAdapter.a(mUltimateRecyclerView.q);
		mUltimateRecyclerView.setDefaultOnRefreshListener(this);
		mUltimateRecyclerView.setOnLoadMoreListener(this);
		mUltimateRecyclerView.m();

		// Work is done only when scrolling settles, so the home-button check runs once per gesture
		// instead of on every scrolled frame.
		mUltimateRecyclerView.q.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_IDLE) {

					RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

					// GridLayoutManager extends LinearLayoutManager, so both branches make the
					// same call; a layout manager of none of the three types leaves lastPosition
					// unchanged.
					if (layoutManager instanceof GridLayoutManager) {
						// 通过LayoutManager找到当前显示的最后的item的position
						lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
					} else if (layoutManager instanceof LinearLayoutManager) {
						lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

					} else if (layoutManager instanceof StaggeredGridLayoutManager) {
						// 因为StaggeredGridLayoutManager的特殊性可能导致最后显示的item存在多个，所以这里取到的是一个数组
						// 得到这个数组后再取到数组中position值最大的那个就是最后显示的position值了
						int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
						((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
						// Spans can end at different rows, so the largest index wins; for example,
						// spans ending at 7 and 9 give 9.
						lastPosition = findMax(lastPositions);

					}

					checkoutHomeButton();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
			}
		});

		return view;
	}

	/**
	 * 找到数组中的最大值
	 */
	private int findMax(int[] lastPositions) {
		// Starting at Integer.MIN_VALUE means an empty array returns MIN_VALUE, which is below 30
		// and so hides the home button.
		int max = Integer.MIN_VALUE;
		for (int value : lastPositions) {
			if (value > max) {
				max = value;
			}
		}
		return max;
	}

	/**
	 * 检测是否显示首页刷新按钮
	 */
	private void checkoutHomeButton() {
		// Notifies only on a transition: moving from 29 to 30 broadcasts true once, and further
		// scrolling beyond 30 sends nothing until the position drops below 30 again.
		if (this.lastPosition < 30) { // 如果小于指定值，就隐藏刷新首页的按钮
			if (isRefreshState) {
				this.isRefreshState = false;
				DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState);
			}
		} else {
			if (!isRefreshState) {
				this.isRefreshState = true;
				DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState);
			}
		}
	}

	/**
	 * 首页手机直播刷新图标检测
	 */
	@Override
	public void updateHomeIcon() {
		// Rebroadcasts the current state whether or not it changed, so a listener can
		// resynchronise at any time.
		DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// This can run before onCreateView, which is why the adapter is null-checked before use.
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			// 更新神策录制标签
			com.welnotix.android.support.sensors.SensorsConfig.g = SensorsConfig.VideoChannelType.MOBILE_LIVE.a();
		}

		// 手机直播页
		if (mMobileAdapter != null && mMobileAdapter.a() <= 0 && getUserVisibleHint()) {
			// The progress dialog appears only while mMobileAdapter.a() is zero or less and the
			// page is visible; requestRoomList dismisses it first thing.
			PromptUtils.showProgressDialog(getActivity(), R.string.doing_loading);
		}
		// Called for both visibility changes, so the adapter receives b(0) when shown and c() when
		// hidden.
		switchPreView(isVisibleToUser);
	}

	@Override
	public void switchPreView(boolean isScrrentPage) {
		if (mMobileAdapter != null) {
			if (isScrrentPage) {
				mMobileAdapter.b(0);
			} else {
				mMobileAdapter.c();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()) {
			/* 神策频道标签录制 */
			com.welnotix.android.support.sensors.SensorsConfig.g = SensorsConfig.VideoChannelType.MOBILE_LIVE.a();
		}
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Both guards must be false before resetting; mIsAllDataLoaded is cleared so load-more can
		// resume after a list that had reached its end.
		if (!mUltimateRecyclerView.j() && !mUltimateRecyclerView.a()) {
			mIsAllDataLoaded = false;
			mUltimateRecyclerView.a(0);
			mUltimateRecyclerView.setRefreshing(true);
			isRefreshState = false;
			requestRoomList(true);
		}
	}

	/**
	 * 上拉刷新
	 */
	@Override
	public void slidingUp() {
		// Guards against a call before onCreateView, where onRefresh would dereference a null
		// view.
		if (mUltimateRecyclerView != null) {
			onRefresh();
		}
	}

	@Override
	public void refreshDelayWithoutData() {
		if (this.isVisible()) {
			mUltimateRecyclerView.d();
			if (mMobileAdapter.a() == 0 && !mUltimateRecyclerView.r.a()) {
				// Reuses the saved result only while its timestamp plus 300000 ms (five minutes)
				// is still ahead of now; for example, a result saved 120000 ms ago has 180000 ms
				// left and is shown, otherwise a fresh refresh runs.
				if (RoomResultUtils.a(RoomListType.MOBILE_STAR) != null && RoomResultUtils.b(RoomListType.MOBILE_STAR) + 300000L > System.currentTimeMillis()) {
					setListResult(RoomResultUtils.a(RoomListType.MOBILE_STAR), 0);
				} else {
					onRefresh();
				}
			}
		}
	}

	@Override
	public void update() {
		// 可见且数据为空，或距上次结果超过5分钟，刷新数据
		if (this.isVisible() && !mUltimateRecyclerView.r.a() && mUltimateRecyclerView.k() && mMobileAdapter.b() == null
				|| System.currentTimeMillis() - RoomResultUtils.b(RoomListType.MOBILE_STAR) > 300000L) {
			onRefresh();
		}
	}

	@Override
	public void loadMore(int itemsCount, int maxLastVisiblePosition) {
		// Uses the same guard as onRefresh; the item count and position arguments are not
		// consulted.
		if (!mUltimateRecyclerView.j() && !mUltimateRecyclerView.a()) {
			requestRoomList(false);
		}
	}

	/**
	 * Static, so every instance of this fragment shares one page counter and it outlives a single
	 * view.
	 */
	private static int mPage = 1;

	private void requestRoomList(final boolean isRefresh) {// 清除所有数据刷新
		PromptUtils.dismissProgressDialog();
		// Returns before mPage is touched, so this early exit leaves paging unchanged.
		if (mUltimateRecyclerView.a()) {
			return;
		}
		mUltimateRecyclerView.setLoadingData(true);
		mUltimateRecyclerView.i();
		// 未登录时首次生成一个cid并保存
		long cid = Preferences.a("first_user_no_login_cid", 0L);
		// A stored value of 0 means no cid yet; the new one is current millis plus 0 to 9999 and
		// is written back with putLong so later requests reuse it.
		if (cid == 0) {
			cid = System.currentTimeMillis() + new Random().nextInt(10000);
			Preferences.a().putLong("first_user_no_login_cid", cid).apply();
		}
		long id = UserUtils.h();

		if (isRefresh) {
			// Refresh restarts at page 1. Load-more advances the page before the request, and a
			// failure rolls it back.
			mPage = 1;
		} else {
			// For example, a list showing page 1 requests page 2 here; handleFailure undoes the
			// increment if the request fails.
			mPage++;
		}

		// Requests 20 items for the current page, with the user id and the saved cid.
		MobileLiveAPI.allStarRoomList(id, cid, mPage, 20, 0, 0).execute(new RequestCallback() {

			@Override
			public void onRequestFailure(BaseResult result) {
				// The cast assumes the request always yields a RoomListResult; any other type
				// would throw ClassCastException.
				handleFailure((RoomListResult) result);
			}

			@Override
			public void onRequestSuccess(BaseResult result) {
				handleSuccess((RoomListResult) result);
			}

			public void handleSuccess(RoomListResult result) {
				// Overwrites page and size with client-side values, size being the count of items
				// in this page alone.
				result.setPage(mPage);
				result.setSize(result.getDataList().size());

				mIsAllDataLoaded = result.isEnd();
				mMobileAdapter.b(!mIsAllDataLoaded);

				if (mIsAllDataLoaded) {
					mUltimateRecyclerView.l();
				}

				// A refresh merges with null, so earlier pages are dropped; load-more merges the
				// new page into the value of mMobileAdapter.b().
				RoomListResult roomListResult = isRefresh ? (RoomListResult) ResultUtils.a(null, result) : (RoomListResult) ResultUtils.a(mMobileAdapter.b(), result);

				// 保存本次roomlist结果
				RoomResultUtils.a(RoomListType.MOBILE_STAR, roomListResult);

				// 保存ShowVo
				ShowUtils.a(result);

				// 保存关注星星的列表
				FollowedStarUtils.a(result);

				// Results are saved above even when the fragment is hidden, so
				// refreshDelayWithoutData can show them later within five minutes.
				if (isVisible()) {
					if (isRefresh) {
						setListResult(roomListResult, 0);
						mMobileAdapter.c(0);
						// Runs only after a refresh, so load-more pages never trigger the red-dot
						// check.
						showMobileLiveTabNotice();
					} else {
						setListResult(roomListResult, result.getDataList().size());
					}
				}

				mUltimateRecyclerView.d();
			}

			public void handleFailure(final RoomListResult result) {
				// Rolling back keeps retries on the same page: if page 3 fails, mPage returns to 2
				// and the next load-more asks for 3 again.
				if (!isRefresh) {
					mPage--;
				}
				PromptUtils.dismissProgressDialog();
				mUltimateRecyclerView.d();
				if (isVisible()) {
					// Shows RoomResultUtils.a(MOBILE_STAR), the same call refreshDelayWithoutData
					// uses for its fallback.
					setListResult(RoomResultUtils.a(RoomListType.MOBILE_STAR), 0);
					AppUtils.a(result.getCode());
				}
			}
		});
	}

	/**
	 * 显示手机直播Item红点
	 */
	private void showMobileLiveTabNotice() {
		// On first launch it notifies once and clears the flag; afterwards it notifies only when
		// mMobileAdapter.a() exceeds the stored count, for example 12 against a stored 10, and the
		// stored count is then updated every time.
		LogUtils.a(TAG, "showMobileLiveTabNotice");
		if (mMobileAdapter != null) {

			// 程序首次运行，发送通知并清除首次运行标记
			if (Preferences.a("is_first_entry_new_app", true)) {
				DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_LIVE_DOT_NOTICE);

				Preferences.a().putBoolean("is_first_entry_new_app", false).apply();

			} else {
				// 有新的元素，显示手机直播小红点
				if (mMobileAdapter.a() > Preferences.a("mobile_live_stars_num", 0)) {
					DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_LIVE_DOT_NOTICE);
				}
			}

			Preferences.a().putInt("mobile_live_stars_num", mMobileAdapter.a()).apply();
		}
	}

	/**
	 * Replaces the adapter data and calls notifyDataSetChanged, redrawing every row rather than
	 * animating the inserted range.
	 */
	private void setListResult(RoomListResult result, int startPostion) {
		mMobileAdapter.a(result);
		mMobileAdapter.notifyDataSetChanged();
	}
}
