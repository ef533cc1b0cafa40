/*
 * Shows a two-column staggered grid of live rooms whose source is chosen by the RoomListType in
 * the launching intent, with pull-to-refresh and paged load-more. onCreate picks the title and
 * adapter style from that type, builds the list view, then calls onRefresh. onRefresh and loadMore
 * both go through requestStarList, which sends label lists to requestLableStarList and all other
 * lists to a type or tag request. Each successful response is merged into mResult, which the
 * adapter shows, and mIsAllDataLoaded switches load-more off once the response reports no more
 * data. onResume also writes a shared channel value chosen from the type and tag.
 */
package com.welnotix.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.activity.base.Action;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.activity.base.OnActionClickListener;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.LableListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.modules.rank.RoomListType;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.ResultUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.widget.adapter.RoomListNewAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager;
import com.welnotix.android.widget.refresh.managers.SpacesItemDecoration;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.youngfeng.snake.annotations.EnableDragToClose;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@EnableDragToClose
@NBSInstrumented
public class StarListActivity extends ActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, UltimateRecyclerView.OnLoadMoreListener{
    /**
     * Intent extra keys: the tag text used as title and for tag requests, the serialized
     * RoomListType, and the label id read as a long with default 0.
     */
    public static final String INTENT_STAR_TAG="intent_star_tag";
    public static final String INTENT_ROOM_TYPE = "intent_room_type";
    public static final String INTENT_DATA = "intent_data";
    private UltimateRecyclerView mUltimateRecyclerView;
    private RoomListNewAdapter mAdapter;
    /**
     * Pages loaded so far; it is the previous result when the next page is computed and merged,
     * and is replaced outright on refresh.
     */
    private RoomListResult mResult;
    /**
     * Set from each successful response; once true, load-more stays off until the next refresh.
     */
    private boolean mIsAllDataLoaded;
    private RoomListType mRoomListType;
    private String mTag;
    private int columns = 2;
    private long mId;
    /**
     * Page size for the two recommend types, which load a single page; every other type pages by
     * 30.
     */
    private static final int RECOMMAND_STAR_SIZE=50;

    /**
     * Kept as a field so the scroll listener can reset span assignments on it.
     */
    private NoScrollStaggeredGridLayoutManager mLayoutManager;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        View contentView = View.inflate(this, R.layout.refresh_recycler_view, null);
        setContentView(contentView);
        // Created before the type checks because the label branch sets its style, page id and
        // corner flag.
        mAdapter = new RoomListNewAdapter(this);

        // A missing extra leaves this null, which falls to the last branch and makes
        // requestStarList fetch by tag instead of by type.
        mRoomListType = (RoomListType) this.getIntent().getSerializableExtra(INTENT_ROOM_TYPE);
        if (mRoomListType == RoomListType.SUPER_STAR) {
            // Each fixed type gets its own title; only the recommend-star type also adds an
            // action.
            this.getActionBarController().setTitle("超星主播");
        } else if (mRoomListType == RoomListType.GIANT_STAR) {
            this.getActionBarController().setTitle("巨星主播");
        } else if (mRoomListType == RoomListType.BRIGHT_STAR) {
            this.getActionBarController().setTitle("明星主播");
        } else if(mRoomListType == RoomListType.NEW) {
            this.getActionBarController().setTitle("新秀主播");
        } else if(mRoomListType == RoomListType.RECOMMEND) {
            this.getActionBarController().setTitle("么么推荐");
        } else if(mRoomListType == RoomListType.NEW_STAR_RECOMMEND) {
            this.getActionBarController().setTitle("优秀新人");
        } else if (mRoomListType == RoomListType.MOBILE_STAR) {
            this.getActionBarController().setTitle("人气手机直播");
        } else if (mRoomListType == RoomListType.RECOMMEND_STAR) {
            this.getActionBarController().setTitle(getString(R.string.recommend_living));
            // The rule action opens BannerActivity with a title and URL taken from string
            // resources.
            this.getActionBarController().addUnfixedTextAction(getResources().getString(R.string.recommend_rule)).setOnActionClickListener(new OnActionClickListener() {
                @Override
                public void onClick(Action action) {
                    Intent intent = new Intent(StarListActivity.this,BannerActivity.class);
                    intent.putExtra("title",getResources().getString(R.string.recommend_rule));
                    intent.putExtra("click_url",getResources().getString(R.string.recommend_rule_url));
                    startActivity(intent);
                }
            });
        } else if(mRoomListType == RoomListType.HOME_LABLE) {
            mTag = this.getIntent().getStringExtra(INTENT_STAR_TAG);
            // mId must be set before getScreenUrl is called below, since the label page id is
            // built from it.
            mId=this.getIntent().getLongExtra(INTENT_DATA,0);
            if (!StringUtils.isEmpty(mTag)) {
                this.getActionBarController().setTitle(mTag);
            }
            mAdapter.setStyle(7);
            mAdapter.setPageId(getScreenUrl());
            mAdapter.setShowCorner(true);
        }else {
            mTag = this.getIntent().getStringExtra(INTENT_STAR_TAG);
            if (!StringUtils.isEmpty(mTag)) {
                this.getActionBarController().setTitle(mTag);
            }
        }

        mUltimateRecyclerView = (UltimateRecyclerView)contentView.findViewById(R.id.recycler_view);
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setAdapter(mAdapter);
        // Supplies the layout shown when the list has no items.
        mUltimateRecyclerView.setEmptyView(R.layout.empty_view,
                UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);

        mUltimateRecyclerView.setLoadMoreView(LayoutInflater.from(this).inflate(R.layout.layout_refresh_footer, null));

        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.setOnLoadMoreListener(this);
        mLayoutManager = new NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        // With gap handling off the manager does not move items to fill gaps on its own, so spans
        // are recomputed whenever the scroll state changes.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mUltimateRecyclerView.mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                mLayoutManager.invalidateSpanAssignments();
            }
        });
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        // Adds 12 dp spacing between grid items.
        SpacesItemDecoration decoration=new SpacesItemDecoration(DisplayUtils.dp2px(12),false);
        mUltimateRecyclerView.addItemDecoration(decoration);

        // First load; it runs last because onRefresh uses the recycler view set up above.
        onRefresh();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onResume(){
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        // Writes a shared static field read elsewhere; types and tags not listed here leave the
        // previous value untouched.
        if (mRoomListType == RoomListType.MOBILE_STAR) {
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.MORE_MOBILE_STAR_HOT.getValue();
        } else if (mRoomListType == RoomListType.HOME_LABLE) {
            // The tag is read again from the intent rather than from mTag, and only three exact
            // tag strings map to channels.
            if ("好声音".equals(getIntent().getStringExtra(INTENT_STAR_TAG))) {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.PICK_HAOSHENGYIN.getValue();
            } else if ("女神".equals(getIntent().getStringExtra(INTENT_STAR_TAG))) {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.PICK_NVSHEN.getValue();
            } else if("热舞".equals(getIntent().getStringExtra(INTENT_STAR_TAG))) {
                SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.PICK_REWU.getValue();
            }
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRefresh() {
        // Returns without refreshing while either check reports true, so a second request is not
        // started on top of one in progress.
        if (mUltimateRecyclerView.isAutomaticLoadMoreEnabled() || mUltimateRecyclerView.isLoadingData()){
            return;
        }
        mIsAllDataLoaded = false;
        // Scrolls to the top and shows the spinner before the request so the new first page is in
        // view.
        mUltimateRecyclerView.scrollVerticallyToPosition(0);
        mUltimateRecyclerView.setRefreshing(true);

        // The two recommend types load one page of 50, so load-more is off for them; other types
        // get it back after a previous list ran out.
        if(mRoomListType != RoomListType.RECOMMEND
                && mRoomListType != RoomListType.NEW_STAR_RECOMMEND) {
            mUltimateRecyclerView.reEnableLoadmore();
        } else {
            mUltimateRecyclerView.disableLoadmore();
        }
        // Refresh mode makes the page calculation and the merge ignore mResult, so the response
        // replaces the list.
        this.requestStarList(true);
    }

    @Override
    public void loadMore(int itemsCount, final int maxLastVisiblePosition) {
        // Same guard as onRefresh; the counts passed in are not used, the next page comes from
        // mResult.
        if (mUltimateRecyclerView.isAutomaticLoadMoreEnabled() || mUltimateRecyclerView.isLoadingData()){
            return;
        }
        this.requestStarList(false);
    }

    private void requestStarList(final boolean isRefresh) {
        if(mRoomListType == RoomListType.HOME_LABLE){
            requestLableStarList(isRefresh);
            return;
        }
        // Passing null on refresh restarts paging; otherwise the page is derived from the pages
        // already in mResult with a size of 30.
        final int page = ResultUtils.getCurPage(isRefresh ? null : mResult, 30);
        Request<RoomListResult> request = null;
        if (mRoomListType != null) {
            request = ShowUtils.getRoomListRequest(mRoomListType, page,
                    (mRoomListType == RoomListType.RECOMMEND || mRoomListType == RoomListType.NEW_STAR_RECOMMEND)
                            ? RECOMMAND_STAR_SIZE : 30);
        } else {
            // No type given: rooms are fetched by tag name.
            request = PublicAPI.tagStarRoomList(mTag, page, 30);
        }
        request.execute(new RequestCallback<RoomListResult>(){
            @Override
            public void onRequestSuccess(RoomListResult result) {
                // Page and size are written onto the response so later page calculations and the
                // merge see them; the size matches the one requested.
                result.setPage(page);
                result.setSize((mRoomListType == RoomListType.RECOMMEND
                        || mRoomListType == RoomListType.NEW_STAR_RECOMMEND)
                        ? RECOMMAND_STAR_SIZE : 30);
                mIsAllDataLoaded = result.isAllDataLoaded();
                // On refresh the old result is dropped; on load-more the new page is merged into
                // it.
                mResult = ResultUtils.combineResult(isRefresh ? null : mResult, result);
                mAdapter.setResult(mResult);
                // When all data has arrived, load-more is turned off on both adapter and view;
                // only onRefresh turns it back on.
                mAdapter.enableLoadMore(!mIsAllDataLoaded);
                if (mIsAllDataLoaded) {
                    mUltimateRecyclerView.disableLoadmore();
                }
                mAdapter.notifyDataSetChanged();
                mUltimateRecyclerView.updateHelperDisplays();
            }

            @Override
            public void onRequestFailure(RoomListResult result) {
                // On failure only the helper views are updated, leaving mResult and the list as
                // they were.
                mUltimateRecyclerView.updateHelperDisplays();
            }
        });
    }
    /**
     * Loads rooms for the label in mId by offset rather than page number and merges them with
     * combineLableResult instead of ResultUtils.
     */
    private void requestLableStarList(final boolean isRefresh) {
        final int page = ResultUtils.getCurPage(isRefresh ? null : mResult, 30);
        Request<LableListResult> request = null;
        if(mRoomListType == RoomListType.HOME_LABLE) {
            // The offset is (page - 1) * 30, so page 1 starts at 0 and page 3 at 60.
            request = PublicAPI.getLableRoomList(mId,(page -1) * 30,30);
        }
        // Gives the merge a non-null previous result on a first load-more.
        if (mResult == null) {
            mResult = new RoomListResult();
        }
        request.execute(new RequestCallback<LableListResult>(){
            @Override
            public void onRequestSuccess(LableListResult result) {
                result.setPage(page);
                result.setSize(30);
                mIsAllDataLoaded = result.isAllDataLoaded();
                // On refresh the merge gets null and the response becomes a new RoomListResult;
                // otherwise new rooms are appended to mResult, skipping ids already present.
                mResult = combineLableResult(isRefresh ? null : mResult, result);
                mAdapter.setResult(mResult);
                mAdapter.enableLoadMore(!mIsAllDataLoaded);
                if (mIsAllDataLoaded) {
                    mUltimateRecyclerView.disableLoadmore();
                }
                mAdapter.notifyDataSetChanged();
                mUltimateRecyclerView.updateHelperDisplays();
            }

            @Override
            public void onRequestFailure(LableListResult result) {
                mUltimateRecyclerView.updateHelperDisplays();
            }
        });
    }

    /**
     * Sorts the room list by real visitor count, highest first; a null result is ignored.
     */
    public void sort(RoomListResult roomListResult){
        if(roomListResult != null){
            Collections.sort(roomListResult.getDataList(), new Comparator<RoomListResult.Data>() {
                @Override
                public int compare(RoomListResult.Data o1, RoomListResult.Data o2) {
                    return o2.getRealVisitorCount() - o1.getRealVisitorCount();
                }
            });
        }
    }

    /**
     * Merges a new label page into the current result and returns it. If both are null the result
     * is empty; if one is null the other is returned (a lone new page as a RoomListResult holding
     * its list, page and size).
     */
    private RoomListResult combineLableResult(RoomListResult dType, LableListResult dTypeNew) {

        if(dType == null && dTypeNew == null) {
            return new RoomListResult();
        }

        if(dTypeNew == null || dType == null) {
            if (dTypeNew == null) {
                return dType;
            }
            RoomListResult first = new RoomListResult();
            first.setDataList(dTypeNew.getDataList());
            first.setPage(dTypeNew.getPage());
            first.setSize(dTypeNew.getSize());
            return first;
        }

        List<RoomListResult.Data> dataList = dType.getDataList();
        List<RoomListResult.Data> dataListNew = dTypeNew.getDataList();

        // append only the rooms that are not already in the list
        List<RoomListResult.Data> newData = new ArrayList<>();
        // Each new room is compared by id with every existing room, so the cost grows with both
        // list sizes; existing ids 1, 2, 3 plus new ids 3, 4 append only 4, giving 1, 2, 3, 4.
        for(int i=0;i<dataListNew.size();i++){
            boolean isContain = false;
            for(int j=0;j<dataList.size();j++){
                if(dataListNew.get(i).getId() == dataList.get(j).getId()){
                    isContain = true;
                    break;
                }
            }
            if(!isContain){
                newData.add(dataListNew.get(i));
            }
        }
        // Appends the unseen rooms to the existing list and returns the existing result object,
        // now carrying the new page's page and size.
        dataList.addAll(newData);
        dType.setPage(dTypeNew.getPage());
        dType.setSize(dTypeNew.getSize());
        dType.setDataList(dataList);

        return dType;

    }

    @Override
    public String getScreenUrl() {
        // Label screens are identified by a fixed prefix plus the label id; all other screens by
        // the simple class name.
        if(mRoomListType == RoomListType.HOME_LABLE) {
            return "A500p" + mId;
        }
        return getClass().getSimpleName();
    }

    /** NBSTraceUnit */
    public NBSTraceUnit _nbs_trace;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Reports the touch to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event);

        return super.dispatchTouchEvent(event);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delegates to the superclass unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // Wraps the superclass restart with begin and end instrumentation calls.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // Reports the start before the superclass runs and marks the end after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // Reports the stop before the superclass handles it.
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
