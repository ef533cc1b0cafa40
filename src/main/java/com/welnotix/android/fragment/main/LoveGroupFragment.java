/*
 * Lists the love groups the signed-in user belongs to. Every data path (view creation, onResume
 * while visible, a successful login while visible, logout, pull-to-refresh, update, and
 * refreshDelayWithoutData while visible) ends in requestLoveGroups. That method fetches with the
 * current access token, replaces mStarsList, and shows or hides the no-data view. The root view is
 * inflated once and reused when the view is recreated. A click on the empty-view button enters a
 * recommended room, and a click on the header tip opens the help URL that onCreate read from the
 * cache.
 */
package com.welnotix.android.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.LoveGroupListResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.fragment.ParentVisibleCallback;
import com.welnotix.android.helper.OnSlidingUpListener;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.widget.adapter.MyLoveGroupAdapter;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@NBSInstrumented
public class LoveGroupFragment extends BaseFragment implements Updatable, RefreshDelayWithoutData, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, OnSlidingUpListener, ParentVisibleCallback
        , SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "LoveGroupFragment";
    public NBSTraceUnit _nbs_trace;
    private View mRootView = null;
    private RelativeLayout mNoDataView = null;
    private boolean isMeasured;
    private UltimateRecyclerView mListView = null;
    private MyLoveGroupAdapter mAdapter;
    /**
     * Starts as an empty list but is replaced by the response's data list, which may be null, so
     * readers such as updateEmptyStatus check for null.
     */
    private List<LoveGroupListResult.Data> mStarsList = new ArrayList<LoveGroupListResult.Data>();
    //真爱团帮助页链接
    private String mHelpUrl;

    public static LoveGroupFragment newInstance() {

        LoveGroupFragment fragment = new LoveGroupFragment();
        return fragment;
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        // Binds the login-finished command to onLoginFinish and the logout command to onLogout by
        // method name. These strings must stay in step with the public method names below, and a
        // mismatch can surface as the NoSuchMethodException this method declares.
        CommandMapBuilder.from(this, map).build(CommandID.LOGIN_FINISHED, "onLoginFinish")
                .build(CommandID.LOGOUT, "onLogout");
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.welnotix.android.fragment.main.LoveGroupFragment");
        super.onResume();
        // Reloads on resume only while the fragment is marked visible to the user, so hidden pages
        // do not send requests.
        if (getUserVisibleHint()) {
            requestLoveGroups();
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.welnotix.android.fragment.main.LoveGroupFragment");
    }

    public void onLoginFinish(CommonResult result) {
        LogUtils.d(TAG, "onLoginFinish");
        // A failed login, or a login while the fragment is not on screen, does not trigger a
        // reload.
        if (result.getResultCode() == ResultCode.SUCCESS && isVisible()) {
            requestLoveGroups();
        }
    }

    public void onLogout() {
        LogUtils.d(TAG, "onLogout");
        requestLoveGroups();
        // Runs right away against the current list, before the request returns, and the request's
        // callback runs it again with the new data.
        updateEmptyStatus();
    }

    private void updateEmptyStatus() {
        LogUtils.d(TAG, "updateEmptyStatus");
        // INVISIBLE rather than GONE keeps the no-data view's space in the layout while it is
        // hidden.
        if (mStarsList == null || mStarsList.isEmpty()) {
            mNoDataView.setVisibility(View.VISIBLE);
        } else {
            mNoDataView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        setAutoTrack();
        super.onCreate(savedInstanceState);
        // Read once per onCreate, with an empty default. onClick checks for empty before opening
        // the help page.
        mHelpUrl = FlintCache.INSTANCE.get("love_group_help", "");
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.welnotix.android.fragment.main.LoveGroupFragment", container);
        // The first call inflates and wires up the views. Later calls reuse the cached root, which
        // must first be removed from its old parent because a view can have only one parent, and
        // adding one that is still attached throws IllegalStateException.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_my_fav_old, null);
            mListView = (UltimateRecyclerView) mRootView.findViewById(R.id.tag_star_list_view);

            mNoDataView = (RelativeLayout) mRootView.findViewById(com.valmenix.rtc.R.id.nodata_view);
            mNoDataView.findViewById(com.valmenix.rtc.R.id.nodata_click_tv).setOnClickListener(this);

            ((TextView) mNoDataView.findViewById(com.valmenix.rtc.R.id.nodata_text)).setText("没有参加过的真爱团");
            // The header is set before the adapter is attached.
            addHeadView(inflater);
            mListView.setLayoutManager(new LinearLayoutManager(context));
            mListView.setEnableRefresh(true);
            mListView.setDefaultOnRefreshListener(this);
            mAdapter = new MyLoveGroupAdapter(getActivity());
            mListView.setAdapter(mAdapter);
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }

        // Runs on every view creation, including when the cached root is reused.
        requestLoveGroups();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.welnotix.android.fragment.main.LoveGroupFragment");
        return mRootView;
    }

    private void addHeadView(LayoutInflater inflater) {
        View headView = inflater.inflate(R.layout.fav_love_group_header_view, null);
        headView.findViewById(R.id.love_group_tip).setOnClickListener(this);
        mListView.setNormalHeader(headView);
    }

    private void requestLoveGroups() {
        // The access token is passed twice: as the request argument and to executeWithToken.
        LoveGroupApi.getLoveGroupList(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<LoveGroupListResult>() {

            @Override
            public void onRequestSuccess(LoveGroupListResult response) {
                // A null response leaves the current list and adapter unchanged, but the empty
                // status is still refreshed.
                if (response != null) {
                    mStarsList = response.getDataList();
                    mAdapter.setResult(mStarsList);
                    mAdapter.notifyDataSetChanged();
                }
                updateEmptyStatus();
            }

            @Override
            public void onRequestFailure(LoveGroupListResult response) {
                // On failure the existing list stays in place, and the only change is the no-data
                // view's visibility.
                updateEmptyStatus();
            }
        });

    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        int id = v.getId();
        if (id == com.valmenix.rtc.R.id.nodata_click_tv) {
            SensorsAutoTrackUtils.getInstance().clickTrack(v, "A085b002");
            // The channel is stored before any room is entered, whichever branch runs below.
            SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.EMPTY_MEET.getValue();
            //随机进入一个明星房间
            if (!AppUtils.isDaGuanRecommFlag()) {
                // When the flag is false, a room is picked locally. If the pick returns null, the
                // click does nothing further.
                RoomListResult.Data roomData = LiveUtils.randomRoomList(0);
                if (roomData != null)
                    ShowUtils.autoEnterLiveOrZone(getActivity(), roomData, "关注邂逅");
            } else {
                // When the flag is true, the server is asked for rooms and the first entry is
                // entered. An empty result and a failed request both show the same "no
                // recommendation" toast.
                PublicAPI.allStarRoomList(UserUtils.getUserId(), 0, 0, 1, 0).execute(new RequestCallback<RoomListResult>() {
                    @Override
                    public void onRequestSuccess(RoomListResult response) {
                        if (response != null && response.getDataList().size() > 0) {
                            RoomListResult.Data data = response.getDataList().get(0);
                            ShowUtils.autoEnterLiveOrZone(getActivity(), data, "关注邂逅");
                        } else {
                            PromptUtils.showLongToast("暂无推荐");
                        }
                    }

                    @Override
                    public void onRequestFailure(RoomListResult response) {
                        PromptUtils.showLongToast("暂无推荐");
                    }
                });
            }
        } else if (id == R.id.love_group_tip) {
            // The help page opens only when a non-empty URL was cached and the activity is still
            // alive.
            if (mHelpUrl != null && !mHelpUrl.isEmpty() && getActivity() != null && !getActivity().isFinishing()) {
                Intent intent = new Intent(getActivity(), BannerActivity.class);
                intent.putExtra("click_url", mHelpUrl);
                intent.putExtra("title", "真爱团说明");
                startActivity(intent);
            }
        }
        // Both tracking calls run after either branch, and also for clicks that match neither id.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onGlobalLayout() {
        // Flips the flag on the first layout pass, and later passes leave it true.
        if (!isMeasured) {
            isMeasured = true;
        }
    }


    @Override
    public void onParentVisible(boolean visible) {
        // Only a visible parent is forwarded, so a hidden parent never clears this fragment's
        // hint.
        if (visible) {
            this.setUserVisibleHint(visible);
        }
    }

    @Override
    public void onRefresh() {
        requestLoveGroups();
    }

    @Override
    public void slidingUp() {
        // The null guard covers calls that arrive before onCreateView has built the list.
        if (mListView != null) mListView.scrollVerticallyToPosition(0);

    }

    @Override
    public void refreshDelayWithoutData() {
        LogUtils.d(TAG, "refreshDelayWithoutData");
        // Skips the reload while the fragment is not on screen, and onResume or a later call loads
        // the data instead.
        if (!isVisible()) {
            return;
        }

        requestLoveGroups();
    }

    @Override
    public void update() {
        LogUtils.d(TAG, "update");
        requestLoveGroups();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.welnotix.android.fragment" +
                ".main.LoveGroupFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.welnotix.android.fragment.main.LoveGroupFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());

        super.setUserVisibleHint(isVisibleToUser);
    }
}
