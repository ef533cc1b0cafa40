/*
 * Shows a paged two-column grid of rooms for the RoomListType passed in the intent, and finishes
 * at once when that type or its params are missing. Refresh and load-more both go through
 * requestRoomList. A refresh passes no previous result and replaces the data, while load-more
 * merges the new page onto what the adapter holds. Each successful merge is stored in
 * RoomListCache under the type. Opening the screen or calling update reuses that cache while its
 * cache time is within 300000 ms instead of reloading. mHasLoadMore and mIsAllDataLoaded carry
 * paging state between the callbacks and update.
 */
package com.welnotix.android.activity;

import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.welnotix.android.R;
import com.welnotix.android.adapter.RoomListAdapter;
import com.welnotix.android.activity.base.BaseSlideClosableActivity;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.framework.storage.cache.CacheTimeUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.utils.ErrorHandler;
import com.welnotix.android.framework.utils.LoadingDialogHelper;
import com.welnotix.android.framework.utils.RoomListCache;
import com.welnotix.android.framework.control.event.DataChangeListener;
import com.welnotix.android.framework.control.event.EventType;
import com.welnotix.android.framework.modules.room.RoomListType;
import com.welnotix.android.helper.SlidingListener;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.CacheUtils;
import com.welnotix.android.utils.ListMerger;
import com.welnotix.android.utils.ResultCache;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.layout.GridSpaceDecoration;
import com.welnotix.android.widget.refresh.layout.SpanGapLayoutManager;

public class RoomListActivity extends BaseSlideClosableActivity implements SwipeRefreshLayout.OnRefreshListener,DataChangeListener,SlidingListener, UltimateRecyclerView.OnLoadMoreListener {
    //传入参数的序列化 key
    public static final String INTENT_KEY_ROOM_TYPE = "intent_key_room_type";
    /**
     * True after a successful load-more and false after a successful refresh; while true, update
     * does not reload.
     */
    private boolean mHasLoadMore = false;
    /**
     * Set from the last successful response and cleared at the start of each pull refresh; it
     * drives the adapter's has-more flag and the no-more-data state.
     */
    private boolean mIsAllDataLoaded = false;
    //当前页面显示的是哪种类型房间
    public static RoomListType mType;
    private UltimateRecyclerView mUltimateRecyclerView;
    private RoomListAdapter mAdapter;
    private SpanGapLayoutManager mLayoutManager;
    private int columns = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView = View.inflate(this, R.layout.refresh_recycler_view,null);
        setContentView(mView);
        // A missing extra or params array closes the screen before any view setup, so the view
        // fields stay null for that instance.
        mType = (RoomListType) getIntent().getSerializableExtra(INTENT_KEY_ROOM_TYPE);
        if (mType == null || mType.getParams() == null) {
            finish();
            return;
        }

        mUltimateRecyclerView = (UltimateRecyclerView) mView.findViewById(R.id.recycler_view);

        // Pull-to-refresh starts disabled; the scroll listener enables it only while the top child
        // is at or below the top edge.
        mUltimateRecyclerView.setRefreshEnabled(false);
        mLayoutManager = new SpanGapLayoutManager(columns);
        mLayoutManager.setGapStrategy(SpanGapLayoutManager.GAP_HANDLING_NONE);

        mUltimateRecyclerView.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mLayoutManager.invalidateSpanAssignments();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int i, int i1) {
                int topPosition = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View topView = recyclerView.getChildAt(0);
                    topPosition = topView.getTop();
                }
                // pull-to-refresh only while the list is scrolled to its top
                mUltimateRecyclerView.swipeRefreshLayout.setEnabled(topPosition >= 0 ? true : false);
            }
        });

        mAdapter = new RoomListAdapter(this);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);

        GridSpaceDecoration spaceDecoration = new GridSpaceDecoration(DisplayUtils.dp2px(12), (byte) 0);

        mUltimateRecyclerView.addItemDecoration(spaceDecoration);
        mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        mUltimateRecyclerView.addFooterView(LayoutInflater.from(this).inflate(R.layout.layout_refresh_footer, null));

        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setOnRefreshListener(this);
        mUltimateRecyclerView.setOnLoadMoreListener(this);

        // a cached list younger than five minutes is shown without reloading
        boolean shownFromCache = false;
        if (RoomListCache.get(mType) != null) {
            // With cache time t, the cache is used when t + 300000 > now: a list cached 200000 ms
            // ago passes, while one cached 300000 ms or more ago fails and triggers refresh().
            if (CacheTimeUtils.getCacheTime(mType.getCacheKey()) + 300000L > System.currentTimeMillis()) {
                mAdapter.setData(RoomListCache.get(mType));
                mAdapter.notifyDataSetChanged();
                shownFromCache = true;
            } else {
                mUltimateRecyclerView.refresh();
            }
        } else {
            mUltimateRecyclerView.refresh();
        }

        String title = "";
        // The first param picks the adapter display mode and title: "4" gives 2, "2" gives 1 and
        // "6" gives 0. Any other value leaves the title empty and the display type unset.
        if (mType.getParams()[0].equals("4")) {
            mAdapter.setDisplayType(2);
            title = getResources().getString(R.string.text_room_list_days);
        } else if (mType.getParams()[0].equals("2")) {
            mAdapter.setDisplayType(1);
            title = getResources().getString(R.string.text_room_list_hour);
        } else if (mType.getParams()[0].equals("6")) {
            mAdapter.setDisplayType(0);
            title = getResources().getString(R.string.text_room_list_min);
        }

        setTitle(title);
        // The loading dialog appears only when the cached list was not shown.
        if (!shownFromCache) {
            LoadingDialogHelper.show(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Rows are redrawn on each return to the screen; the null check covers an instance that
        // finished in onCreate before the adapter was created.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onDataChanged(EventType eventType, Object data) {
    }

    @Override
    public void update() {
        // Once a load-more has succeeded, update never reloads. Otherwise it reloads when the
        // cache is missing or older than 300000 ms, for example one cached 400000 ms ago.
        if (!mHasLoadMore) {
            if (RoomListCache.get(mType) == null ||
                    CacheTimeUtils.getCacheTime(mType.getCacheKey()) + 300000L < System.currentTimeMillis()) {
                mUltimateRecyclerView.refresh();
            }
        }
    }

    private void requestRoomList(boolean isLoadMore) {
        // Load-more gives the adapter's current data to ListMerger.nextPage along with the page
        // size 30; a refresh gives null.
        RoomListResult oldResult;
        if (isLoadMore) {
            oldResult = (RoomListResult) mAdapter.getData();
        } else {
            oldResult = null;
        }

        final int page = ListMerger.nextPage(oldResult, 30);
        final boolean refresh = !isLoadMore;

        // startLoadMore is called for refreshes as well as load-more requests.
        mUltimateRecyclerView.startLoadMore();
        ResultCache.fetchRoomList(mType, page, 30).enqueue(new RequestCallback<RoomListResult>() {

            @Override
            public void onRequestSuccess(RoomListResult result) {
                LoadingDialogHelper.dismiss();
                // The page number and size 30 used for the request are set on the result before
                // merging.
                result.setPage(page);
                result.setSize(30);
                RoomListResult localResult = (RoomListResult) mAdapter.getData();
                // A refresh merges onto null so the new page replaces all rows, while load-more
                // merges onto the rows already in the adapter. The merged result becomes both the
                // cached list for mType and the adapter data.
                RoomListResult cacheResult = (RoomListResult) ListMerger.merge(refresh ? null : localResult, result);
                RoomListCache.put(mType, cacheResult);
                mAdapter.setData(cacheResult);
                mAdapter.notifyDataSetChanged();
                // The flag comes from this page alone; when it reports all data loaded, the
                // adapter stops offering more and the view shows no more data.
                mIsAllDataLoaded = result.isAllDataLoaded();
                mAdapter.setHasMore(!mIsAllDataLoaded);
                if (mIsAllDataLoaded) {
                    mUltimateRecyclerView.noMoreData();
                }
                mUltimateRecyclerView.refreshComplete();
                ResultCache.save(result);
                CacheUtils.cache(result);
                // Records which kind of load last succeeded, for update to check.
                if (refresh) {
                    mHasLoadMore = false;
                } else {
                    mHasLoadMore = true;
                }
            }

            @Override
            public void onRequestFailure(RoomListResult result) {
                LoadingDialogHelper.dismiss();
                mUltimateRecyclerView.refreshComplete();
                // The result's code is passed to ErrorHandler; the shown rows and the cache stay
                // as they were.
                ErrorHandler.handle(result.getCode());
            }
        });
    }

    @Override
    public void onRefresh() {
        // The pull is skipped while any request is running, which keeps a refresh and a load-more
        // from overlapping.
        if (mUltimateRecyclerView.isRefreshing() || mUltimateRecyclerView.isLoadingMore()) {
            return;
        }
        mIsAllDataLoaded = false;

        mUltimateRecyclerView.setRefreshing(true);
        requestRoomList(false);

    }

    @Override
    public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
        // Uses the same guard as onRefresh; itemsCount and maxLastVisiblePosition are unused, as
        // the adapter's data alone decides the next page.
        if (mUltimateRecyclerView.isRefreshing() || mUltimateRecyclerView.isLoadingMore()) {
            return;
        }
        requestRoomList(true);
    }

}
