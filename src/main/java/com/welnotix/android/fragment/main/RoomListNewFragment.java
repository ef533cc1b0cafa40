/*
 * Shows a two-column grid of rooms for the list type held in the static mType, topped by a header
 * whose three buttons open RoomListActivity with a filter type. Data enters only through
 * requestRoomList, which moves the static page counter, fetches 30 rooms, merges them with the
 * adapter's current data when loading more, stores the merged result in RoomListCache and hands it
 * to setListResult. onRefresh, loadMore, update, refreshDelayWithoutData and slidingUp are the
 * entry points, and each one that starts a request first returns early while a load is running.
 * The LOAD_IMAGE and CLEAR_IMAGE subscriptions made in onCreate arrive in onDataChanged and are
 * dropped in onDestroy.
 */
package com.welnotix.android.fragment.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welnotix.android.R;
import com.welnotix.android.adapter.RoomListAdapter2;
import com.welnotix.android.activity.RoomListActivity;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.storage.data.CacheTimeUtils;
import com.welnotix.android.framework.statistics.page.GlobalState;
import com.welnotix.android.framework.statistics.umeng.StatEvents;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.framework.control.event.DataChangeListener;
import com.welnotix.android.framework.control.event.EventBus;
import com.welnotix.android.framework.control.event.EventHelper;
import com.welnotix.android.framework.control.event.EventType;
import com.welnotix.android.framework.modules.room.RoomListType;
import com.welnotix.android.framework.util.ErrorHandler;
import com.welnotix.android.framework.util.DisplayUtils;
import com.welnotix.android.framework.util.RoomListCache;
import com.welnotix.android.helper.DelayRefreshListener;
import com.welnotix.android.helper.SlidingListener;
import com.welnotix.android.helper.UpdateListener;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.CacheUtils;
import com.welnotix.android.utils.ChatHelper;
import com.welnotix.android.utils.ListMerger;
import com.welnotix.android.utils.ResultCache;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.grid.ColumnLayoutManager;
import com.welnotix.android.widget.refresh.grid.GridSpaceDecoration;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class RoomListNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, DataChangeListener, UpdateListener, DelayRefreshListener, SlidingListener, UltimateRecyclerView.OnLoadMoreListener {


    private UltimateRecyclerView mUltimateRecyclerView;
    private Context mContext;
    private RoomListAdapter2 mAdapter;
    private View mHeaderView;
    //列数
    private final int columns = 2;
    /**
     * Set from isEnd() after each successful load and reset by onRefresh; it decides whether the
     * adapter shows its load-more row.
     */
    private boolean mIsAllDataLoaded = false;
    /**
     * CLOSE_TAB_BAR hides the bottom bar only while this is true.
     */
    private boolean hiddenTabBarFlag = true;//是否能隐藏底部导航栏



    //filter type
    public static RoomListType mType = RoomListType.FAST_FAV_STAR_SORT;

    /**
     * Static page counter shared by all instances: 1 after a refresh, raised by one for each
     * load-more, and lowered again if that load fails.
     */
    private static int mPage = 1;
    /**
     * Message codes for mShowTabBarHandler: SHOW posts true and CLOSE posts false on
     * ISSUE_SHOW_BOTTOM_TABBAR.
     */
    private static final int SHOW_TAB_BAR = 0X10;
    private static final int CLOSE_TAB_BAR = 0X11;
    private static final int REMOVE_SHOW_TAB_BAR = 0X12;

    private Handler mShowTabBarHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SHOW_TAB_BAR:
                    EventBus.getInstance().post(EventType.ISSUE_SHOW_BOTTOM_TABBAR, true);
                    break;
                case CLOSE_TAB_BAR:
                    if (hiddenTabBarFlag) {
                        EventBus.getInstance().post(EventType.ISSUE_SHOW_BOTTOM_TABBAR, false);
                    }
                    break;
            }
        }
    };

    /**
     * True once the visible extent plus the scroll offset reaches the total range, e.g. extent 800
     * + offset 1200 >= range 2000; a null view gives false.
     */
    public boolean isSlideToBottom(RecyclerView recyclerView) {
        return recyclerView != null && (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange());
    }

    public static RoomListNewFragment newInstance() {
        RoomListNewFragment fragment = new RoomListNewFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only slots 0 and 1 are filled and slots 2 and 3 stay null; the params go onto the shared
        // mType object before any request uses it.
        String[] params = new String[4];
        params[0] = "0";
        params[1] = "true";
        mType.setParams(params);
        // Both events are delivered to onDataChanged with this fragment as the listener.
        EventBus.getInstance().subscribe(EventType.LOAD_IMAGE, this, EventHelper.getTag());
        EventBus.getInstance().subscribe(EventType.CLEAR_IMAGE, this, EventHelper.getTag());
    }

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        // Inflated with a null parent, so the root's layout_* attributes are not applied.
        View view = inflater.inflate(R.layout.fragment_room_new_list, null);
        mUltimateRecyclerView = (UltimateRecyclerView) view.findViewById(R.id.recycler_view);
        mUltimateRecyclerView.setLoadMoreEnabled(false);
        mAdapter = new RoomListAdapter2();

        // Two columns, with a 12dp gap converted to pixels between cells.
        mUltimateRecyclerView.setLayoutManager(new ColumnLayoutManager(mContext, columns, mAdapter));
        mUltimateRecyclerView.addItemDecoration(new GridSpaceDecoration(DisplayUtils.dp2px(12)));

        mHeaderView = inflater.inflate(R.layout.room_list_header_view, null);
        mHeaderView.findViewById(R.id.room_list_days).setOnClickListener(this);
        mHeaderView.findViewById(R.id.room_list_hour).setOnClickListener(this);
        mHeaderView.findViewById(R.id.room_list_min).setOnClickListener(this);
        // The header section stays hidden until setListResult receives a non-empty result.
        mHeaderView.findViewById(R.id.room_header_view).setVisibility(View.GONE);
        mUltimateRecyclerView.addHeaderView(mHeaderView);
        mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        View footerView = inflater.inflate(R.layout.layout_refresh_footer, null);
        mUltimateRecyclerView.addFooterView(footerView);

        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setOnRefreshListener(this);
        mUltimateRecyclerView.setOnLoadMoreListener(this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mAdapter != null) {
            mAdapter.getDataCount();
        }
    }

    @Override
    public void onRefresh() {
        // A second refresh while any load is running is ignored; otherwise the page goes back to
        // 1, the list scrolls to the top and the spinner shows.
        if (mUltimateRecyclerView.isLoading() || mUltimateRecyclerView.isLoadingMore()) {
            return;
        }
        mIsAllDataLoaded = false;
        mUltimateRecyclerView.scrollToPosition(0);
        mUltimateRecyclerView.setRefreshing(true);
        requestRoomList(true);
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {

        // The arguments are not used; requestRoomList(false) advances mPage by one.
        if (mUltimateRecyclerView.isLoading() || mUltimateRecyclerView.isLoadingMore()) {
            return;
        }
        requestRoomList(false);
    }

    @Override
    public void update() {
        //可见、没有正在刷新且当前列表没有缓存时，或距离最后一次的刷新时间已经大于10 分钟时刷新
        if (isVisible() && !mUltimateRecyclerView.swipeRefreshLayout.isRefreshing() && RoomListCache.get(mType) == null
                || System.currentTimeMillis() - CacheTimeUtils.get(mType.getType()) > 10 * 60 * 1000) {
            onRefresh();
        }
    }

    @Override
    public void refreshDelayWithoutData() {
        // Stops the spinner, then, if the list is empty and not refreshing, shows the cached list
        // when it was stored under 5 minutes ago (stored at t, now t+3 min: t+300000 > now) and
        // refreshes otherwise.
        if (isVisible()) {
            mUltimateRecyclerView.completeRefresh();
            if (mAdapter.getDataCount() == 0 && !mUltimateRecyclerView.swipeRefreshLayout.isRefreshing()) {
                if (RoomListCache.get(mType) != null && (CacheTimeUtils.get(mType.getType()) + 5 * 60 * 1000 > System.currentTimeMillis())) {
                    RoomListResult result = RoomListCache.get(mType);
                    setListResult(result, 0);
                } else {
                    onRefresh();
                }
            }
        }
    }

    @Override
    public void slidingUp() {
        // The null check skips calls that arrive before onCreateView has built the view.
        if (mUltimateRecyclerView != null) {
            onRefresh();
        }
    }

    private void setListResult(RoomListResult result, int positionStart) {
        // The header rows appear only for a non-null result with at least one item; a null or
        // empty result hides them and is still handed to the adapter, and every call redraws the
        // whole list.
        if (result != null && result.getDataList().size() != 0) {
            mHeaderView.findViewById(R.id.space_view).setVisibility(View.VISIBLE);
            mHeaderView.findViewById(R.id.title_view).setVisibility(View.VISIBLE);
            mHeaderView.findViewById(R.id.room_header_view).setVisibility(View.VISIBLE);
        } else {
            mHeaderView.findViewById(R.id.space_view).setVisibility(View.GONE);
            mHeaderView.findViewById(R.id.title_view).setVisibility(View.GONE);
            mHeaderView.findViewById(R.id.room_header_view).setVisibility(View.GONE);
        }
        mAdapter.setData(result);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Ends any running refresh animation so it is not left spinning while paused.
        mUltimateRecyclerView.completeRefresh();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the room tab as current for page statistics; onClick later overwrites this when a
        // header button opens a filtered list.
        GlobalState.currentTabType = GlobalState.TabType.ROOM.getValue();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the subscriptions made in onCreate.
        EventBus.getInstance().unregister(this);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending tab-bar messages are removed so none are posted after the view is gone.
        if (mShowTabBarHandler != null) {
            mShowTabBarHandler.removeMessages(CLOSE_TAB_BAR);
            mShowTabBarHandler.removeMessages(SHOW_TAB_BAR);
            mShowTabBarHandler = null;
        }
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
        if (EventType.CLEAR_IMAGE.equals(eventType)) {
            if (mUltimateRecyclerView != null) {
                // CLEAR_IMAGE clears the images held by the inner recycler view, and LOAD_IMAGE
                // redraws every item so their images load again.
                ChatHelper.clearImageCache(mUltimateRecyclerView.mRecyclerView);
            }
        } else if (EventType.LOAD_IMAGE.equals(eventType)) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        // Default statistics name, kept when the clicked id matches none of the three buttons.
        GlobalState.PageNames name = GlobalState.PageNames.NEW_NewLive;

        Intent intent = new Intent(getActivity(), RoomListActivity.class);
        RoomListType type = RoomListType.ROOM_LIST_NEW_FILTER;
        // Each button writes its own pair of string values; if no id matches, both entries stay
        // null.
        String[] params = new String[2];
        if (id == R.id.room_list_days) {
            params[0] = "4";
            params[1] = "1";
            GlobalState.currentTabType = GlobalState.TabType.ROOM_NEW_STAR.getValue();
            name = GlobalState.PageNames.NEW_Freshman;
        } else if (id == R.id.room_list_hour) {
            params[0] = "2";
            params[1] = "2";
            GlobalState.currentTabType = GlobalState.TabType.ROOM_RECENT_LIVE.getValue();
            name = GlobalState.PageNames.NEW_NewLive;
        } else if (id == R.id.room_list_min) {
            params[0] = "6";
            params[1] = "";
            GlobalState.currentTabType = GlobalState.TabType.ROOM_GIFT.getValue();
            name = GlobalState.PageNames.NEW_Gift;
        }
        type.setParams(params);
        intent.putExtra("intent_key_room_type", type);
        startActivity(intent);

        // Analytics failures are only printed, and the activity has already been started.
        try{
            JSONObject properties = new JSONObject();
            properties.put("type",name.getName());
            SensorsDataAPI.sharedInstance(BaseApplication.getInstance()).track("home_page",properties);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the fragment and skipped while a load-more is running; mPage changes before
     * the request is sent.
     */
    synchronized private void requestRoomList(final boolean refresh) {
        if (mUltimateRecyclerView.isLoadingMore()) {
            return;
        }
        mUltimateRecyclerView.showLoading();
        mUltimateRecyclerView.hideFooter();
        if (refresh) {
            mPage = 1;
        } else {
            mPage++;
        }
        // Requests page mPage of the current type, 30 rooms per page.
        ResultCache.fetchRoomList(mType, mPage, 30).execute(new RequestCallback() {
            @Override
            public void onRequestFailure(BaseResult baseResult) {
                RoomListResult roomListResult = (RoomListResult) baseResult;
                // Undoes the load-more increment so the next attempt asks for the same page: page
                // 3 fails, mPage becomes 2, and the next loadMore asks for page 3 again.
                if (!refresh && mPage > 1) {
                    mPage--;
                }
                mUltimateRecyclerView.completeRefresh();
                if (isVisible()) {
                    // On failure the last merged list cached for this type is shown again, and the
                    // error code is handled only while the fragment is visible.
                    setListResult(RoomListCache.get(mType), 0);
                    ErrorHandler.handle(roomListResult.getCode());
                }
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                final RoomListResult newResult = (RoomListResult) baseResult;
                // The page number and item count are stamped onto the result before it is merged
                // and cached.
                newResult.setPage(mPage);
                newResult.setSize(newResult.getDataList().size());
                // An end flag hides the load-more row and shows the no-more-data footer.
                mIsAllDataLoaded = newResult.isEnd();
                mAdapter.setShowLoadMore(!mIsAllDataLoaded);
                if (mIsAllDataLoaded) {
                    mUltimateRecyclerView.showNoMoreData();
                }

                RoomListResult oldRoomListResult = (RoomListResult) mAdapter.getData();
                // On refresh the old data is not passed in, so the list holds just the new page;
                // on load-more the new page is merged onto the adapter's current data.
                RoomListResult resultList = (RoomListResult) ListMerger
                        .merge(refresh ? null : oldRoomListResult, newResult);

                // The merged list is cached under mType; the failure path and
                // refreshDelayWithoutData read it back.
                RoomListCache.put(mType, resultList);
                ResultCache.save(newResult);
                CacheUtils.save(newResult);
                if (refresh) {
                    setListResult(resultList, 0);
                    // The same analytics event is sent with separate labels for a refresh and for
                    // a load-more.
                    MobclickAgent.onEvent(getActivity(), "直播广场各页面加载", StatEvents.LbsStatEvent.ROOM_LIST.getName());
                } else {
                    setListResult(resultList, newResult.getDataList().size());
                    MobclickAgent.onEvent(getActivity(), "直播广场各页面加载", StatEvents.LbsStatEvent.ROOM_LIST_MORE.getName());
                }
                // The refresh state is ended only after the adapter holds the new data.
                mUltimateRecyclerView.completeRefresh();
            }
        });
    }
}
