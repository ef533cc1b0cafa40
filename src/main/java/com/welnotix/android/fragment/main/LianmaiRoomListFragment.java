/*
 * Shows a single-column list of rooms drawn from two sources. loadData and pull-to-refresh both
 * call requestLianmaiRoomsList, which fetches the lianmai room list and passes it to the adapter.
 * Only when that succeeds does it request the hudong room list, whose reordered result becomes the
 * adapter's audio room list. The progress dialog that loadData shows is dismissed wherever this
 * chain stops. From onCreate until onDestroy the fragment is registered for LOAD_IMAGE and
 * CLEAR_IMAGE notifications, and it redraws the list on LOAD_IMAGE.
 */
package com.welnotix.android.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.AudioRoomLiveAPI;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.result.AudioRoomListResult;
import com.welnotix.android.cloudapi.result.HudongRoomListResult;
import com.welnotix.android.cloudapi.result.LianmaiRoomListResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.widget.adapter.LianmaiRoomListAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.NoScrollStaggeredGridLayoutManager;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class LianmaiRoomListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnDataChangeObserver {

    public NBSTraceUnit _nbs_trace;
    private UltimateRecyclerView mUltimateRecyclerView;
    private LianmaiRoomListAdapter mAdapter;
    private LianmaiRoomListResult mLianmaiRoomListResult;//连麦房间列表数据源
    /**
     * Set only from the second request's reordered result, so it keeps its previous value (null at
     * first) when either request fails.
     */
    private AudioRoomListResult mAudioRoomListResult;//多人房列表数据源

    private View mRootView;

    private static final long EXPIRED_DURATION = 60 * 1000; //一分钟过期时间

    private boolean mAllDataLoaded = false;

    public static LianmaiRoomListFragment newInstance() {
        return new LianmaiRoomListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Both registrations use the main observer group and are undone together by the single
        // removeObserver(this) call in onDestroy.
        DataChangeNotification.getInstance().addObserver(IssueKey.LOAD_IMAGE, this, ObserverGroup.getMainGroup());
        DataChangeNotification.getInstance().addObserver(IssueKey.CLEAR_IMAGE, this, ObserverGroup.getMainGroup());
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.welnotix.android.fragment.main.LianmaiRoomListFragment", container);
        // Inflating with a null parent means the layout_* attributes on the layout's root element
        // are not applied.
        mRootView = inflater.inflate(R.layout.fragment_hudong_list, null);
        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mUltimateRecyclerView.setHasFixedSize(false);
        mAdapter = new LianmaiRoomListAdapter(getActivity());
        // A span count of 1 gives a single vertical column, and GAP_HANDLING_NONE stops the
        // manager from moving items between spans to fill gaps.
        NoScrollStaggeredGridLayoutManager manager = new NoScrollStaggeredGridLayoutManager(1, NoScrollStaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mUltimateRecyclerView.setLayoutManager(manager);
        mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL, UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        mUltimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.setAdapter(mAdapter);
        // With load-more disabled, the list changes only through full reloads from loadData or
        // onRefresh, never by appending pages.
        mUltimateRecyclerView.disableLoadmore();

        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.welnotix.android.fragment.main.LianmaiRoomListFragment");
        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the two addObserver calls made in onCreate, so image notifications stop
        // reaching this fragment after it is destroyed.
        DataChangeNotification.getInstance().removeObserver(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        // The event is reported on every call, both when the fragment becomes visible and when it
        // becomes hidden.
        SensorsUtils.getInstance().reportCustomViewEvent("A019");
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void loadData() {
        // Only this path shows the dialog. onRefresh skips it, but the callbacks dismiss it
        // anyway, so a refresh relies on that dismiss being harmless when no dialog is shown.
        PromptUtils.showProgressDialogWithTransparent(getActivity(), R.string.doing_loading);
        requestLianmaiRoomsList();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.welnotix.android.fragment.main.LianmaiRoomListFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.welnotix.android.fragment.main.LianmaiRoomListFragment");
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.LOAD_IMAGE.equals(key)) {
            // Rebinds every row so newly loaded images appear. CLEAR_IMAGE is received but takes
            // no action here.
            mAdapter.notifyDataSetChanged();
        } else if (IssueKey.CLEAR_IMAGE.equals(key)) {

        }

    }

    @Override
    public void onRefresh() {
        requestLianmaiRoomsList();
    }

    private void requestLianmaiRoomsList() {
        // Marks the list as loading before the request, and each callback calls
        // updateHelperDisplays to update the helper displays once the request returns.
        mUltimateRecyclerView.setLoadingData(true);
        PublicAPI.getLianmaiRooms().execute(new RequestCallback<LianmaiRoomListResult>() {

            @Override
            public void onRequestSuccess(LianmaiRoomListResult response) {
                mUltimateRecyclerView.updateHelperDisplays();
                mLianmaiRoomListResult = response;
                mAdapter.setLianmaiRoomListResult(mLianmaiRoomListResult);
                // The hudong request starts only from here, so it never runs when the lianmai
                // request fails. On the loadData path, the progress dialog stays up until this
                // second request returns.
                mAdapter.notifyDataSetChanged();

                //成功时再请求多人房的数据
                AudioRoomLiveAPI.requestHuDongRoomList().execute(new RequestCallback<HudongRoomListResult>() {
                    @Override
                    public void onRequestSuccess(HudongRoomListResult response) {
                        PromptUtils.dismissProgressDialog();
                        mUltimateRecyclerView.updateHelperDisplays();
                        // The adapter receives the reordered list, not the raw response.
                        mAudioRoomListResult = response.getReOrderedAudioRoomListResult();
                        mAdapter.setAudioRoomListResult(mAudioRoomListResult);
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onRequestFailure(HudongRoomListResult response) {
                        // The lianmai rooms already given to the adapter stay visible, and the
                        // audio room list keeps its earlier data.
                        PromptUtils.dismissProgressDialog();
                        mUltimateRecyclerView.updateHelperDisplays();
                    }
                });

            }

            @Override
            public void onRequestFailure(LianmaiRoomListResult response) {
                // Neither list is replaced, so the adapter keeps whatever data it already had.
                PromptUtils.dismissProgressDialog();
                mUltimateRecyclerView.updateHelperDisplays();

            }
        });

    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onStart() {
        // The two concatenated literals form the same fully qualified class name used in the other
        // session calls.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.welnotix.android.fragment" +
                ".main.LianmaiRoomListFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.welnotix.android.fragment.main.LianmaiRoomListFragment");
    }

}
