/*
 * Search results list shown as a two-column staggered grid of room cards, with pull-to-refresh and
 * load-more turned off. doSearch clears old results and hides the view. For a non-empty keyword it
 * then records the keyword and a search type and calls onRefresh. onRefresh sends the keyword
 * request and passes the response, or null on failure, into the adapter through setListResult. The
 * empty view has a button that fetches a room list and enters the first room in it.
 */
package com.welnotix.android.widget.search;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.adapter.RoomListNewAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager;
import com.welnotix.android.widget.refresh.managers.SpacesItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * 搜索结果view
 */
public class SearchNewResultView extends UltimateRecyclerView implements SwipeRefreshLayout.OnRefreshListener {
    private Enums.SearchType mSearchType;
    private Object mKeyWord;
    private RoomListNewAdapter mStarAdapter;
    private int mLoadSize = 0;

    public SearchNewResultView(Context context) {
        super(context);
        initView();
    }

    public SearchNewResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchNewResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Order matters here: setEmptyView must create the empty view before its text and button are
     * looked up, and the adapter is set up before setAdapter.
     */
    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.white));
        setHasFixedSize(false);

        mStarAdapter = new RoomListNewAdapter(getContext());
        mStarAdapter.setStyle(6);
        mStarAdapter.setNeedShowLocation(true);
        NoScrollStaggeredGridLayoutManager mLayoutManager = new NoScrollStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the staggered manager from moving items between columns to fill
        // gaps.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        setLayoutManager(mLayoutManager);
        addItemDecoration(new SpacesItemDecoration(DisplayUtils.dp2px(getResources().getInteger(R.integer.recycle_view_margin_space)), DisplayUtils.dp2px(getResources().getInteger(R.integer.recycle_view_margin_interval))));
        setEmptyView(R.layout.empty_view_met, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        ((TextView) getEmptyView().findViewById(com.valmenix.rtc.R.id.nodata_text)).setText("暂无数据");
        getEmptyView().findViewById(com.valmenix.rtc.R.id.nodata_click_tv).setOnClickListener(v -> {
            NBSActionInstrumentation.onClickEventEnter(v);
            // The shared channel value is set before the request starts, whatever the request's
            // outcome.
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.EMPTY_MEET.getValue();
            PublicAPI.allStarRoomList(UserUtils.getUserId(),0L,0,1,0).execute(new RequestCallback<RoomListResult>() {
                @Override
                public void onRequestSuccess(RoomListResult roomListResult) {
                    // Only the first room is entered. A null result or an empty list does nothing,
                    // and a failed request shows the toast below.
                    if(roomListResult!=null&&roomListResult.getDataList().size()>0){
                        RoomListResult.Data data = roomListResult.getDataList().get(0);
                        ShowUtils.autoEnterLiveOrZone(getContext(),data,"搜索邂逅");
                    }
                }

                @Override
                public void onRequestFailure(RoomListResult roomListResult) {
                    PromptUtils.showLongToast("获取数据失败");

                }
            });
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            NBSActionInstrumentation.onClickEventExit();
        });
        setAdapter(mStarAdapter);
        setDefaultOnRefreshListener(this);
        disableLoadmore();
    }

    /**
     * Both fields must be set before the refresh, because onRefresh reads them.
     */
    public void doSearchByType(Object keyWord, Enums.SearchType type) {
        this.mSearchType = type;
        this.mKeyWord = keyWord;
        onRefresh();
    }

    /**
     * Clearing happens even for an empty keyword, so an empty search hides the view and drops old
     * results without sending a request.
     */
    public void doSearch(String keyWord) {
        clearSearchResult();
        if (!StringUtils.isEmpty(keyWord)) {
            // Numeric text counts as a room id. "12345" gives ROOM_TYPE and "abc" gives KEY_TYPE.
            // A number too large for a long, such as twenty nines, fails to parse and falls back
            // to KEY_TYPE.
            if (isRoomId(keyWord)) {
                doSearchByType(keyWord, Enums.SearchType.ROOM_TYPE);
            } else {
                doSearchByType(keyWord, Enums.SearchType.KEY_TYPE);
            }
        }
    }

    /**
     * True when the whole string parses as a signed long, so "-5" also counts. The parse exception
     * is printed and becomes false.
     */
    private boolean isRoomId(String str) {
        try {
            Long.parseLong(str);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 清除搜索
     */
    public void clearSearchResult() {
        // The adapter is reset only when it holds a result; the view is hidden either way.
        if (mStarAdapter.getResult() != null) {
            setListResult(null);
        }
        setVisibility(INVISIBLE);
    }

    /**
     * 添加搜索结果
     */
    private void setListResult(RoomListResult result) {
        // Null clears the adapter's data. The helper displays are refreshed after every change,
        // including clears.
        mStarAdapter.setResult(result);
        mStarAdapter.notifyDataSetChanged();
        updateHelperDisplays();
    }

    /**
     * Shared by every refresh. On failure the list is emptied rather than keeping stale results.
     */
    private RequestCallback<RoomListResult> mRefreshStarCallback = new RequestCallback<RoomListResult>() {

        @Override
        public void onRequestFailure(RoomListResult result) {
            setListResult(null);
        }

        @Override
        public void onRequestSuccess(RoomListResult result) {
            setListResult(result);
        }
    };

    @Override
    public void onRefresh() {
        // Runs only when automatic load-more is off and no load is in progress, so a pull while a
        // request is pending is ignored.
        if (!this.isAutomaticLoadMoreEnabled() && !this.isLoadingData()) {
            //下拉刷新
            setRefreshing(true);
            // With no search type yet, no request is sent. The helper displays are updated after
            // 1000 ms on a Handler tied to the calling thread's looper.
            if (null == mSearchType) {
                //无任何搜索数据展示一遍默认值
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        if (nbsHandler != null) {
                            nbsHandler.preRunMethod();
                        }
                        updateHelperDisplays();
                        if (nbsHandler != null) {
                            nbsHandler.sufRunMethod();
                        }
                    }
                }, 1000);
            } else {
                // ROOM_TYPE and KEY_TYPE send the same keyword request; the type only decides
                // whether a request is sent at all.
                PublicAPI.searchResultListByKey(String.valueOf(mKeyWord)).execute(mRefreshStarCallback);
            }
        }
    }

    public void update() {
        mStarAdapter.notifyDataSetChanged();
    }
}
