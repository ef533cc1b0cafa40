/*
 * Shows a two-column staggered feed of dynamic items with pull-to-refresh, paging and video
 * preview. A refresh comes from pulling, a double tap on the title or slidingUp. It resets
 * pageCount to 1 and fetches the hot room list first, then the first page of dynamic data. Loading
 * more fetches the next page by the adapter's load id and raises pageCount. Each successful
 * dynamic result is merged through the shared StarDynamicDataHelper singleton, which also receives
 * room data, before it reaches the adapter. Scroll depth, refreshes and the preview switch are
 * exchanged with other screens through DataChangeNotification.
 */
package com.welnotix.android.fragment.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.StarDynamicAPI;
import com.welnotix.android.cloudapi.result.RoomItemListResult;
import com.welnotix.android.cloudapi.result.StarDynamicResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.OnSlidingUpListener;
import com.welnotix.android.sdk.lib.request.Request;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.support.sensors.SensorsReportHelper;
import com.welnotix.android.utils.CheckUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.StarDynamicDataHelper;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager;
import com.welnotix.android.widget.adapter.StarDynamicAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager;
import com.welnotix.android.widget.refresh.managers.SpacesItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

@NBSInstrumented
public class StarDynamicFragment extends BaseFragment implements
        UltimateRecyclerView.OnLoadMoreListener,
        SwipeRefreshLayout.OnRefreshListener, OnSlidingUpListener,
        OnDataChangeObserver {
    public NBSTraceUnit _nbs_trace;
    private static final String TAG = "StarDynamicFragment";

    @BindView(R.id.recycler_view)
    UltimateRecyclerView mUltimateRecyclerView;

    @BindView(com.valmenix.rtc.R.id.tvTitle)
    TextView tvTitle;

    private View rootView;
    Unbinder unbinder;
    private StarDynamicAdapter mAdapter;
    private StarDynamicDataHelper helper;
    private int columns = 2;
    private NoScrollStaggeredGridLayoutManager mLayoutManager;
    /**
     * Page number reported with each visit event; onRefresh sets it to 1, and it is raised by one
     * just before each load-more request.
     */
    private volatile int pageCount = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.welnotix.android.fragment.main.StarDynamicFragment", container);
        this.setAutoTrack();
        // A root view kept from an earlier call is detached from container before reuse, since a
        // view can have only one parent. onDestroyView clears rootView, so a fresh view is
        // inflated after the view has been destroyed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_star_dynamic, null);
        } else {
            container.removeView(rootView);
        }
        helper = StarDynamicDataHelper.instance();

        // Binding must come before initView, which uses both bound views.
        unbinder = ButterKnife.bind(this, rootView);
        saveTagName(container);

        initView(inflater);
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.welnotix.android.fragment.main.StarDynamicFragment");
        return view;
    }

    @Override
    public void loadData() {
        mUltimateRecyclerView.autoRefresh();
    }

    private void initView(LayoutInflater inflater) {
        // The same 8dp value is used for the side padding and passed to the item decoration.
        int space = DisplayUtils.dp2px(8);
        mUltimateRecyclerView.getRecyclerView().setPadding(space, 0, space, 0);
        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.white));

        mLayoutManager = new NoScrollStaggeredGridLayoutManager(columns, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE keeps items in the columns they were laid out in instead of moving
        // them to close gaps.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);

        SpacesItemDecoration decoration = new SpacesItemDecoration(space, space);
        mUltimateRecyclerView.addItemDecoration(decoration);

        mUltimateRecyclerView.setNeedShowEmpty(true);
        mUltimateRecyclerView.setEmptyView(R.layout.empty_view,
                UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);

        mUltimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));

        mAdapter = new StarDynamicAdapter();
        mAdapter.bindPreViewVideo(mUltimateRecyclerView.mRecyclerView);

        mUltimateRecyclerView.setAdapter(mAdapter);
        // Removed again in onDestroyView; onDataChanged acts only on this key.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PREVIEW_DYNAMIC_SWITCH,this);
        //下拉刷新
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.setOnLoadMoreListener(this);

        // Load more starts enabled and is switched off once CheckUtils.checkNull reports the
        // merged list after a response.
        mAdapter.enableLoadMore(true);

        onDoubleTap();
        addOnScrollListener();

        trackViewScreen();
    }

    private void addOnScrollListener() {
        mUltimateRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof StaggeredGridLayoutManager) {
                            // One slot per column, filled with each column's last visible
                            // position.
                            int[] lastPositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
                            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastPositions);
                            for (int i = 0; i < lastPositions.length; i++) {
                                // Any column showing item 10 or beyond raises the home button
                                // flag, once per idle state. For example, last positions [9, 11]
                                // notify true, while [7, 9] notify nothing. onRefresh lowers the
                                // flag again.
                                if (lastPositions[i] >= 10) {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, true);
                                    break;
                                }
                            }
                        }
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        break;
                }
            }
        });
    }

    private void onDoubleTap() {
        final GestureDetector mGesture = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                onRefresh();
                return true;
            }
        });
        // Every touch is passed to the detector and consumed, so the detector sees both taps of a
        // double tap, and a double tap refreshes the feed.
        tvTitle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mGesture.onTouchEvent(event);
                return true;
            }
        });
    }

    @Override
    public void loadMore(int itemsCount, int maxLastVisiblePosition) {
        // Acts only when the view's automatic load more is off and no load is running, so a page
        // request is not started while one is in progress.
        if (!mUltimateRecyclerView.isAutomaticLoadMoreEnabled() && !mUltimateRecyclerView.isLoadingData()) {
            final String loadId = mAdapter.getLoadId();
            // A null load id means there is no next page, so only the helper displays are
            // refreshed and pageCount is left unchanged.
            if (loadId == null) {
                mUltimateRecyclerView.updateHelperDisplays();
                return;
            }
            pageCount++;
            requestData(loadId);
        }
    }

    @Override
    public void onRefresh() {
        // The null load id passed below is what tells requestData and the merge that this is a
        // refresh rather than an append.
        pageCount = 1;
        mUltimateRecyclerView.scrollVerticallyToPosition(0);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UPDATE_HOME_BUTTON, false);
        requestData(null);
    }

    private void requestData(final String loadId) {

        // A refresh loads the hot room list first, and requestLiveData then passes the same null
        // load id on to the dynamic request.
        if (loadId == null) {
            requestLiveData(loadId);
            return;
        }

        requestStarDynamicData(loadId);
    }

    private void requestStarDynamicData(final String loadId) {

        // Callbacks may arrive after onDestroyView, where unbinding sets the bound views to null.
        // The request and its callbacks therefore stop once the recycler view is gone.
        if (mUltimateRecyclerView == null) {
            return;
        }

        // Asks for 50 items for loadId, tagged with activityName and sent with the user's access
        // token.
        StarDynamicAPI.requestStarDynamicData(loadId, 50)
                .setTag(activityName)
                .executeWithToken(UserUtils.getAccessToken(), new RequestCallback<StarDynamicResult>() {
                    @Override
                    public void onRequestSuccess(StarDynamicResult starDynamicResult) {
                        if (mUltimateRecyclerView == null || mAdapter == null) {
                            return;
                        }

                        // The second argument to mergeData and notifyData is true when appending a
                        // page and false on refresh. CheckUtils.checkNull on the merged list
                        // decides whether load more stays enabled and whether the preview item
                        // position is reset.
                        List<StarDynamicResult.DynamicData> starList = helper.mergeData(starDynamicResult.getItems(), loadId == null ? false : true);
                        boolean isNoMoreData = CheckUtils.checkNull(starList);
                        mAdapter.enableLoadMore(!isNoMoreData);
                        mAdapter.notifyData(starList, loadId == null ? false : true);
                        mUltimateRecyclerView.updateHelperDisplays();
                        if (isNoMoreData) {
                            mAdapter.resetPreViewItemPosition();
                        }
                        sendEvent();
                    }

                    @Override
                    public void onRequestFailure(StarDynamicResult result) {
                        // Shows the server message when there is one, else the generic failure
                        // text. It then refreshes the helper displays only if the view is still
                        // bound.
                        String serverMsg = result.getServerMsg();
                        PromptUtils.showToast(TextUtils.isEmpty(serverMsg) ? getResources().getString(R.string.request_data_fail) : serverMsg);
                        if (mUltimateRecyclerView == null) {
                            return;
                        }
                        mUltimateRecyclerView.updateHelperDisplays();
                    }
                });
    }

    /**
     * Reports a visit with the current pageCount as page_number. Any exception is caught and
     * printed so that reporting cannot break the success callback that calls it.
     */
    private void sendEvent() {
        try {
            new SensorsReportHelper()
                    .putUserId()
                    .put("page_number", pageCount)
                    .track("meme_circle_visit_times");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestLiveData(final String loadId) {
        // Sent without the access token; on success the room result is handed to helper before the
        // dynamic request starts.
        Request<RoomItemListResult> request = PublicAPI.getHotRoomList(0, 2, 0, 30);
        request.setTag(activityName);
        request.execute(new RequestCallback<RoomItemListResult>() {
            @Override
            public void onRequestSuccess(RoomItemListResult result) {
                helper.addRoomData(result);
                requestStarDynamicData(loadId);
            }

            @Override
            public void onRequestFailure(RoomItemListResult result) {
                requestStarDynamicData(loadId);
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Unbinding sets both bound views to null, and rootView is dropped so the next
        // onCreateView inflates anew. The observer added in initView is removed.
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
        rootView = null;
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this);
        // Preview is stopped only while this fragment is marked visible to the user.
        if (this.getUserVisibleHint()) {
            StreamPlayerManager.INSTANCE.stopPreview();
        }
        super.onPause();
    }

    @Override
    public void slidingUp() {
        onRefresh();
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key == IssueKey.ISSUE_PREVIEW_DYNAMIC_SWITCH) {
            // The value for this key is cast to Boolean: true starts the adapter's preview, and
            // false stops the shared stream player.
            if ((Boolean) value) {
                mAdapter.startPreView();
            } else {
                StreamPlayerManager.INSTANCE.stopPreview();
            }
        }
    }

    /**
     * This and the lifecycle overrides below wrap the super call between NBS instrumentation
     * calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.welnotix.android.fragment.main.StarDynamicFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.welnotix.android.fragment.main.StarDynamicFragment");
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.welnotix.android.fragment.main.StarDynamicFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.welnotix.android.fragment.main.StarDynamicFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
