/*
 * Shows a live room's audience list in a pull-to-refresh grid whose header holds a title, a sofa
 * view and, only when the current user is hosting the live, a toggle between audience and admin
 * lists. The first onCreateView builds the header, adapter and recycler view, then starts a
 * refresh through updateList. updateList fetches up to 99 audience entries and, for the host, the
 * admin list, caching them in audienceListResult and adminListResult. The toggle buttons swap one
 * of these caches into the shared adapter without a new request. Pull refresh and Updatable.update
 * reload only while the fragment is visible, and a successful login reloads the sofa view.
 */
package com.welnotix.android.fragment.mobile.show;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnotix.android.R;
import com.welnotix.android.adapter.MobileLiveAudienceListAdapter;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.widget.refresh.PullRefreshLayout;
import com.welnotix.android.helper.RefreshDelayWithoutData;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.live.center.MobileLiveSofaView;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;

import java.lang.reflect.Method;
import java.util.Map;

public class MobileLiveAudienceFragment extends BaseFragment implements View.OnClickListener, PullRefreshLayout.OnRefreshListener, RefreshDelayWithoutData, Updatable {

    private static final String TAG = MobileLiveAudienceFragment.class.getSimpleName();
    private View mRootView;

    private UltimateRecyclerView mUltimateRecyclerView;
    private BasicGridLayoutManager mLayoutManager;

    private RelativeLayout mAudienceAdminLayout;
    private RoundTextView mAudienceBt, mAdminBt;
    private TextView mTitleView;

    /**
     * Passed as the count with offset 0 to LiveAPI.audience, so each refresh asks for the first 99
     * entries and no further pages are requested here.
     */
    private static final int AUDIENCE_COUNT = 99;

    private MobileLiveAudienceListAdapter mAdapter;
    private View mNoDataView;
    private MobileLiveSofaView mSofaView;
    /**
     * Selected tab: false shows the audience list, true the admin list; only onClick changes it,
     * and switchAudienceAdmin reads it.
     */
    private boolean isAdmin = false;

    private long mRoomId;
    /**
     * Both caches are replaced wholesale by later successful responses; switchAudienceAdmin reads
     * whichever one matches isAdmin.
     */
    private AudienceListResult audienceListResult = new AudienceListResult();
    private AudienceListResult adminListResult = new AudienceListResult();

    private TextView mNoDataText;

    public static Fragment newInstance() {
        return new MobileLiveAudienceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once at creation; every later updateList call in this instance reuses this room id.
        mRoomId = LiveCommonData.getRoomId();
        this.trackViewScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view recreation, so initView and its first request run once
        // per fragment instance; later calls keep the existing views and listeners and only bind a
        // new layout manager.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_audience_layout, null);
            this.initView(inflater);
        } else {
            // Reuse the existing root view, only rebind a fresh layout manager
            mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);
            mUltimateRecyclerView.requestLayout();
        }
        return mRootView;
    }

    private void initView(LayoutInflater inflater) {

        mNoDataView = mRootView.findViewById(R.id.no_data_view);
        mNoDataText = (TextView) mNoDataView.findViewById(R.id.no_data_text);

        mAdapter = new MobileLiveAudienceListAdapter(getActivity());
        // Starts with the audience suffix; onClick later replaces it with the suffix for the
        // chosen tab.
        mAdapter.setScreenUrl(getScreenUrl()+"t01");
        View headView = inflater.inflate(R.layout.mobile_live_audience_list_header, null);
        mTitleView = (TextView) headView.findViewById(R.id.id_head_title);
        mSofaView = (MobileLiveSofaView) headView.findViewById(R.id.id_sofa_layout);

        mAudienceAdminLayout = (RelativeLayout) headView.findViewById(R.id.id_audience_admin_layout);
        mAudienceBt = (RoundTextView) headView.findViewById(R.id.id_toggle_audience);
        mAdminBt = (RoundTextView) headView.findViewById(R.id.id_toggle_admin);
        mAudienceBt.setOnClickListener(this);
        mAdminBt.setOnClickListener(this);

        // The toggle is shown only for the host's own live; updateAdminList uses the same check,
        // so other viewers never fetch the admin list.
        if (LiveCommonData.isOnLiveSelf()) {
            mAudienceAdminLayout.setVisibility(View.VISIBLE);
        } else {
            mAudienceAdminLayout.setVisibility(View.GONE);
        }

        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mUltimateRecyclerView.setBackgroundResource(R.color.transparent);

        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.black_color_80p));
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setNormalHeader(headView);
        mUltimateRecyclerView.setRefreshBackground(R.color.black_color_80p);
        // Span count 1 gives a single-column list that still uses the grid manager bound to the
        // adapter.
        mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);

        mUltimateRecyclerView.setLayoutManager(mLayoutManager);

        mUltimateRecyclerView.setLoadMoreView(inflater.inflate(R.layout.layout_refresh_footer, null));

        mUltimateRecyclerView.setAdapter(mAdapter);

        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        // Shows the refresh spinner before the first request; each success or failure callback
        // that runs while attached calls stopRefresh.
        mUltimateRecyclerView.setRefreshing(true);
        updateList();
    }

    @Override
    public void onClick(View v) {
        // Each tab sets its own screen URL on the adapter before restyling, so later adapter
        // actions use the selected tab's URL.
        switch (v.getId()) {
            case R.id.id_toggle_audience:
                mAdapter.setScreenUrl(getScreenUrl() + "t01l");
                isAdmin = false;
                this.switchAudienceAdmin();
                break;

            case R.id.id_toggle_admin:
                mAdapter.setScreenUrl(getScreenUrl() + "t02l");
                isAdmin = true;
                this.switchAudienceAdmin();
                break;
        }
    }

    /**
     * Resets both buttons to transparent with light gray text, then highlights only the selected
     * one. It then pushes the cached result for that tab into the adapter, passing true for admin
     * data and false for audience data, and shows the empty view with the no_audience text when
     * that list has no users.
     */
    private void switchAudienceAdmin() {

        mAudienceBt.getDelegate().setBackgroundColor(getResources().getColor(R.color.transparent));
        mAdminBt.getDelegate().setBackgroundColor(getResources().getColor(R.color.transparent));

        mAudienceBt.setTextColor(getResources().getColor(R.color.color_light_gray));
        mAdminBt.setTextColor(getResources().getColor(R.color.color_light_gray));

        if (isAdmin) {

            mAdminBt.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_fav_second_tab_text));
            mAdminBt.setTextColor(getResources().getColor(R.color.white));
            if (adminListResult.getData().getUsers() != null
                    && mUltimateRecyclerView != null
                    && mAdapter != null) {
                mAdapter.setData(adminListResult, true);
                mAdapter.notifyDataSetChanged();
            }
            if (adminListResult.getData().getUsers().size() > 0) {
                mNoDataView.setVisibility(View.GONE);
            } else {
                mNoDataText.setText(R.string.no_audience);
                mNoDataView.setVisibility(View.VISIBLE);
            }
        } else {
            mAudienceBt.getDelegate().setBackgroundColor(getResources().getColor(R.color.color_fav_second_tab_text));
            mAudienceBt.setTextColor(getResources().getColor(R.color.white));
            if(audienceListResult == null){
                mNoDataText.setText(R.string.no_audience);
                mNoDataView.setVisibility(View.VISIBLE);
            }else {
                if (audienceListResult.getData().getUsers() != null
                        && mUltimateRecyclerView != null
                        && mAdapter != null) {
                    mAdapter.setData(audienceListResult, false);
                    mAdapter.notifyDataSetChanged();

                    // The title changes only for a positive count; with a count of 0 the previous
                    // title text stays.
                    int count = audienceListResult.getData().getCount();
                    if (mTitleView != null && count > 0) {
                        mTitleView.setText("观众榜 (" + StringUtils.formatCount(count) + "人)");
                    }
                }
                if (audienceListResult.getData().getUsers().size() > 0) {
                    mNoDataView.setVisibility(View.GONE);
                } else {
                    mNoDataText.setText(R.string.no_audience);
                    mNoDataView.setVisibility(View.VISIBLE);
                }


            }
        }
    }

    /**
     * Handlers are looked up by method name, so each string must match a public method of this
     * class, or building the map throws NoSuchMethodException.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandIDMethodMap) throws NoSuchMethodException {
        CommandMapBuilder.from(this, commandIDMethodMap)
                .build(CommandID.REQUEST_FRIEND_LIST_FINISHED, "onRequestFriendListSuccess")
                .build(CommandID.LOGOUT, "onLogout")
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }



    public void updateList() {
        // Inside the anonymous callback, this refers to the callback, so the handle methods below
        // are the callback's own members.
        LiveAPI.audience(mRoomId, 0, AUDIENCE_COUNT).execute(new RequestCallback<AudienceListResult>() {
            @Override
            public void onRequestSuccess(AudienceListResult result) {
                this.handleAudienceSuccess(result);
            }

            @Override
            public void onRequestFailure(AudienceListResult result) {
                this.handleAudienceFailure(result);
            }

            public void handleAudienceSuccess(AudienceListResult result) {
                //如果页面已经销毁，数据不更新
                if (isDetached() || result == null) {
                    return;
                }
                // Only a non-null result on an attached fragment reaches here, and it replaces the
                // cached audience list; a failure keeps the previous list on screen.
                mUltimateRecyclerView.stopRefresh();
                audienceListResult = result;
                if (audienceListResult.getData().getUsers() != null
                        && mUltimateRecyclerView != null
                        && mAdapter != null) {
                    mAdapter.setData(audienceListResult, false);
                    mAdapter.notifyDataSetChanged();

                    // Same title rule as in switchAudienceAdmin, for example a count of 1234 is
                    // passed through StringUtils.formatCount into the title text.
                    int count = audienceListResult.getData().getCount();
                    if (mTitleView != null && count > 0) {
                        mTitleView.setText("观众榜 (" + StringUtils.formatCount(count) + "人)");
                    }

                }
                // The empty view follows the size of the fetched user list: zero users shows
                // no_audience, any user hides it.
                if (audienceListResult.getData().getUsers().size() > 0) {
                    mNoDataView.setVisibility(View.GONE);
                } else {
                    mNoDataText.setText(R.string.no_audience);
                    mNoDataView.setVisibility(View.VISIBLE);
                }
            }

            public void handleAudienceFailure(AudienceListResult result) {
                //如果页面已经销毁，数据不更新
                if (isDetached()) {
                    return;
                }
                mUltimateRecyclerView.stopRefresh();
            }
        });
        // The admin request starts right after the audience request is sent, without waiting for
        // it, so both callbacks may run in either order and each calls stopRefresh.
        if (LiveCommonData.isOnLiveSelf()) {
            updateAdminList();
        }
    }

    public void updateAdminList() {
        // Checked again because this public method can be called on its own, not only from
        // updateList.
        if (LiveCommonData.isOnLiveSelf()) {
            long userId = UserUtils.getUserId();
            // Only a positive user id, meaning a known user, triggers the admin request.
            if (userId > 0) {
                LiveAPI.adminInfo(userId).execute(new RequestCallback<AudienceListResult>() {
                    @Override
                    public void onRequestSuccess(AudienceListResult result) {
                        this.handleAdminSuccess(result);
                    }

                    @Override
                    public void onRequestFailure(AudienceListResult result) {
                        this.handleAdminFailure(result);
                    }

                    public void handleAdminSuccess(AudienceListResult result) {
                        //如果页面已经销毁，数据不更新
                        if (isDetached()) {
                            return;
                        }
                        // The admin result is only cached here; the adapter shows it once the
                        // admin toggle is tapped.
                        adminListResult = result;

                        mUltimateRecyclerView.stopRefresh();

                    }

                    public void handleAdminFailure(AudienceListResult result) {
                        //如果页面已经销毁，数据不更新
                        if (isDetached()) {
                            return;
                        }
                        mUltimateRecyclerView.stopRefresh();
                    }
                });
            }
        }
    }

    /**
     * Only a SUCCESS result code reloads the sofa list; other results are ignored.
     */
    public void onLoginFinish(CommonResult result) {
        if (result.getResultCode() == ResultCode.SUCCESS) {
            if(mSofaView!=null){
                mSofaView.requestSofaList();
            }
        }
    }

    /**
     * Registered for CommandID.LOGOUT in onLoadCommandMap, so this method must exist with this
     * name even though its body is empty.
     */
    public void onLogout() {


    }

    @Override
    public void refreshDelayWithoutData() {
        LogUtils.i(TAG, "refreshDelayWithoutData");
        // Logs every call, but the visibility check is the only other step and nothing follows it.
        if (!isVisible()) {
            return;
        }
    }

    @Override
    public void update() {
        // Reloads the lists from the Updatable hook only while the fragment is visible; hidden
        // fragments skip the request.
        if (isVisible()) {
            this.updateList();
        }
    }

    @Override
    public void onRefresh() {
        // A pull refresh reloads the audience and admin lists and also the sofa view, but only
        // while the fragment is visible.
        if (isVisible()) {
            this.updateList();
            if(mSofaView!=null){
                mSofaView.requestSofaList();
            }
        }
    }
}
