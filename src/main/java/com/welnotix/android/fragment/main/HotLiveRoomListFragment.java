/*
 * Shows hot live rooms in a two-column staggered grid, loaded 30 at a time from
 * PublicAPI.getHotRoomList and shown by HotLiveRoomListAdapter, which also plays video previews.
 * Loading and previews depend on the isVisible flag, which setUserVisibleHint keeps in step and
 * onParentVisible can switch on. onRefresh starts again from page 1 and loadMore appends the next
 * page; both call requestStarList, whose callback merges pages into mResult and hands them to
 * updateItem. A scroll listener records the last visible position and sends
 * ISSUE_UPDATE_HOME_BUTTON when the user crosses 30 items.
 */
package com.welnotix.android.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.RoomItemListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.fragment.ParentVisibleCallback;
import com.welnotix.android.helper.OnSlidingUpListener;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.helper.UpdateHomeIcon;
import com.welnotix.android.helper.UpdatePreView;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.widget.adapter.HotLiveRoomListAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager;
import com.welnotix.android.widget.refresh.managers.SpacesItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class HotLiveRoomListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, Updatable,
		UltimateRecyclerView.OnLoadMoreListener, OnSlidingUpListener ,UpdateHomeIcon, UpdatePreView, ParentVisibleCallback {

	public NBSTraceUnit _nbs_trace;

	private UltimateRecyclerView mUltimateRecyclerView;
	private HotLiveRoomListAdapter mAdapter;
	private NoScrollStaggeredGridLayoutManager mLayoutManager;
	/**
	 * All pages loaded so far, merged; it is null only before the first request, and update treats
	 * that null as the signal to load.
	 */
	private RoomItemListResult mResult;
	private long lastUpdateTime;
	/**
	 * Set from each response; once true, load-more is disabled until the next refresh clears it.
	 */
	private boolean mIsAllDataLoaded;

	private View rootView;
	/**
	 * Span count for every layout manager this fragment creates.
	 */
	private int columns = 2;
	private String mLableName;
	private long mId;
	/**
	 * Follows user visibility; refresh, load-more and previews all require it to be true.
	 */
	private boolean isVisible = false;
	/**
	 * Whether the list is scrolled to position 30 or beyond; it is sent out only when it changes,
	 * and onRefresh sets it back to false.
	 */
	private boolean isRefreshState = false;
	/**
	 * Last visible adapter position at the most recent idle scroll state; it stays -1 until the
	 * first one.
	 */
	int lastPosition = -1;
	/**
	 * Becomes true after the first update made while visible; before that, each request shows the
	 * progress dialog and previews do not start.
	 */
	private boolean mAdapaterIsLoaded = false;

	public HotLiveRoomListFragment() {
	}

	public static HotLiveRoomListFragment newInstance() {
		HotLiveRoomListFragment fragment = new HotLiveRoomListFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.welnotix.android.fragment.main.HotLiveRoomListFragment", container);
		// The root is inflated once; when the view is created again, a new layout manager is
		// attached and the saved scroll state is restored, keeping the adapter and its data.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.hot_live_room_layout, null);
			initView(rootView, inflater);
		} else {
			mLayoutManager = new NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
			mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
			mUltimateRecyclerView.setLayoutManager(mLayoutManager);
			mUltimateRecyclerView.restoreSaveStateIfPossible();
		}
		setAutoTrack();
		NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.welnotix.android.fragment.main.HotLiveRoomListFragment");
		return rootView;
	}

	private void initView(View view, LayoutInflater inflater) {
		mAdapter = new HotLiveRoomListAdapter(getContext());
		mUltimateRecyclerView = view.findViewById(R.id.recycler_view);
		mUltimateRecyclerView.setHasFixedSize(false);
		// Previews are bound to the inner RecyclerView, whose scrolling decides which item plays.
		mAdapter.bindPreViewVideo(mUltimateRecyclerView.mRecyclerView);
		mAdapter.setShowCorner(true);
		mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
		mUltimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));
		mUltimateRecyclerView.setDefaultOnRefreshListener(this);
		mUltimateRecyclerView.setOnLoadMoreListener(this);
		// Load-more starts enabled; updateItem turns it off once all data is loaded, and each
		// onRefresh turns it back on.
		mUltimateRecyclerView.reEnableLoadmore();
		mLayoutManager = new NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
		mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
		// GAP_HANDLING_NONE turns off the manager's own gap fixing, so span assignments are
		// cleared whenever the scroll state changes, which lets items be placed into columns
		// again.
		mUltimateRecyclerView.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				mLayoutManager.invalidateSpanAssignments();
			}
		});
		mUltimateRecyclerView.setLayoutManager(mLayoutManager);
		SpacesItemDecoration decoration = new SpacesItemDecoration(DisplayUtils.dp2px(getResources().getInteger(R.integer.recycle_view_margin_space)),
				DisplayUtils.dp2px(getResources().getInteger(R.integer.recycle_view_margin_interval)));
		mUltimateRecyclerView.addItemDecoration(decoration);
		mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.white));
		mUltimateRecyclerView.setAdapter(mAdapter);
		// Queues a delayed refresh as soon as the list is set up.
		mUltimateRecyclerView.refreshDelay();
		mUltimateRecyclerView.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// AbsListView's idle constant has the same value, 0, as RecyclerView's, so this
				// fires when a scroll settles.
				if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
					if (layoutManager instanceof GridLayoutManager) {
						lastPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
					} else if (layoutManager instanceof LinearLayoutManager) {
						lastPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
					} else if (layoutManager instanceof StaggeredGridLayoutManager) {
						StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
						int[] lastPositions = new int[manager.getSpanCount()];
						manager.findLastVisibleItemPositions(lastPositions);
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

	}

	/**
	 * Returns Integer.MIN_VALUE for an empty array; here it always gets one entry per span.
	 */
	private int findMax(int[] lastPositions) {
		int max = Integer.MIN_VALUE;
		for (int value : lastPositions) {
			if (value > max) {
				max = value;
			}
		}
		return max;
	}

	private void checkoutHomeButton() {
		// The threshold is position 30: 29 gives false and 30 gives true, and a notification goes
		// out only on a change, so scrolling on one side of it sends nothing.
		if (lastPosition < 30) {
			if (isRefreshState) {
				isRefreshState = false;
				DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState);
			}
		} else {
			if (!isRefreshState) {
				isRefreshState = true;
				DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState);
			}
		}
	}

	@Override
	public void updateHomeIcon() {
		// Sends the current state even when it has not changed, so a listener can sync on request.
		DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, isRefreshState);
	}

	@Override
	public void slidingUp() {
		onRefresh();
	}

	@Override
	public void onRefresh() {
		// Ignored while hidden, before the view is built, during automatic load-more, or while a
		// load is running.
		if (!isVisible || mUltimateRecyclerView == null || mUltimateRecyclerView.isAutomaticLoadMoreEnabled() || mUltimateRecyclerView.isLoadingData()) {
			return;
		}
		isRefreshState = false;
		// Cleared so that load-more can work again after the list has been fully loaded.
		mIsAllDataLoaded = false;
		mUltimateRecyclerView.scrollVerticallyToPosition(0);
		// 顶部进度条
		mUltimateRecyclerView.setRefreshing(true);
		mUltimateRecyclerView.reEnableLoadmore();
		requestStarList(true);
	}

	@Override
	public void loadMore(int itemsCount, int maxLastVisiblePosition) {
		// Same guards as onRefresh except the null check, since the list itself calls this method.
		if (!isVisible || mUltimateRecyclerView.isAutomaticLoadMoreEnabled() || mUltimateRecyclerView.isLoadingData()) {
			return;
		}
		requestStarList(false);

	}

	@Override
	public void onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.welnotix.android.fragment.main.HotLiveRoomListFragment");
		super.onResume();
		NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.welnotix.android.fragment.main.HotLiveRoomListFragment");
	}

	private void requestStarList(final boolean isRefresh) {

		if (!mAdapaterIsLoaded) {
			PromptUtils.showProgressDialogWithTransparent(getActivity(), R.string.doing_loading);
		}
		lastUpdateTime = System.currentTimeMillis();
		// A refresh passes null so counting starts at page 1; otherwise the page follows the
		// merged result with size 30. The offset is (page - 1) * 30, so page 3 asks for items 60
		// to 89.
		final int page = ResultUtils.getCurPage(isRefresh ? null : mResult, 30);
		// Keeps mResult non-null while the request runs, so update does not start onRefresh a
		// second time.
		if (mResult == null) {
			mResult = new RoomItemListResult();
		}

		PublicAPI.getHotRoomList(0,0,(page - 1) * 30 , 30).execute(new RequestCallback<RoomItemListResult>() {
			@Override
			public void onRequestSuccess(RoomItemListResult result) {
				// Stamping page and size on each response lets combineResult and the next
				// getCurPage place it correctly.
				result.setPage(page);
				result.setSize(30);
				mIsAllDataLoaded = result.isAllDataLoaded();
				// A refresh replaces the merged list; load-more appends the new page to it.
				mResult = ResultUtils.combineResult(isRefresh ? null : mResult, result);
				updateItem(isRefresh);

			}

			@Override
			public void onRequestFailure(RoomItemListResult result) {
				// On failure the pages already loaded stay in mResult; only the helper displays
				// and the dialog are updated.
				mUltimateRecyclerView.updateHelperDisplays();
				PromptUtils.dismissProgressDialog();
			}

		});

	}

	private void updateItem(boolean isRefresh) {
		// The adapter gets a RoomListResult with the merged list, page and size; an empty list
		// leaves the adapter's data as it was.
		if (mResult != null && !mResult.getDataList().isEmpty()) {
			RoomListResult roomListResult = new RoomListResult();
			roomListResult.setDataList(mResult.getDataList());
			roomListResult.setPage(mResult.getPage());
			roomListResult.setSize(mResult.getSize());
			mAdapter.setResult(roomListResult);
			mAdapter.enableLoadMore(!mIsAllDataLoaded);
		}
		if (mIsAllDataLoaded) {
			mUltimateRecyclerView.disableLoadmore();
		}
		mUltimateRecyclerView.updateHelperDisplays();
		if (isVisible) {
			// Redraws only when scrolling is idle and no layout is being computed, because
			// RecyclerView rejects data change notifications during layout.
			if(mUltimateRecyclerView.mRecyclerView.getScrollState() == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !mUltimateRecyclerView.mRecyclerView.isComputingLayout()){
				mAdapter.notifyDataSetChanged();
			}
			// After a refresh the preview position starts again from the top of the new data.
			if(isRefresh){
				mAdapter.resetPreViewItemPosition();
			}
			mAdapaterIsLoaded = true;
		}
		PromptUtils.dismissProgressDialog();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
		super.setUserVisibleHint(isVisibleToUser);
		// Stored before update runs, since update and onRefresh both read it.
		isVisible = isVisibleToUser;
		if (isVisibleToUser) {
			update();
			// Previews start only when there is data and the adapter has been filled at least
			// once.
			if (mResult != null && mResult.getSize() > 0 && mAdapaterIsLoaded) {
				mAdapter.startPreView();
			}
		}
	}

	@Override
	public void updatePreView() {
		if (isVisible) {
			if (mResult != null && mResult.getSize() > 0 && mAdapaterIsLoaded) {
				mAdapter.startPreView();
			}
		}
	}

	@Override
	public void onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
		super.onPause();
		// Previews stop on pause; updatePreView or a new visibility change restarts them.
		if (mAdapter != null) {
			mAdapter.stopPreview();
		}
	}

	@Override
	public void update() {
		// Triggers a load only when nothing has been requested yet; otherwise it just resumes
		// previews.
		if (isVisible && mUltimateRecyclerView != null && mResult == null) {
			onRefresh();
		}
		if (isVisible) {
			if (mResult != null && mResult.getSize() > 0 && mAdapaterIsLoaded) {
				mAdapter.startPreView();
			}
		}

	}

	@Override
	public void onParentVisible(boolean isVisible) {
		// Only true is passed on; when the parent is hidden, isVisible is left as it is.
		if (isVisible) {
			setUserVisibleHint(isVisible);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		NBSTraceEngine.startTracingInFragment(getClass().getName());
		super.onCreate(savedInstanceState);
		NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
	}

	@Override
	public void onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(),"com.welnotix.android.fragment.main.HotLiveRoomListFragment",this);
		super.onStart();
		NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.welnotix.android.fragment.main.HotLiveRoomListFragment");
	}
}
