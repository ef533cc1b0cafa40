/*
 * Shows the love-group member ranking for the current room and, for a viewer who is not yet in the
 * group, offers a join button. onCreate captures the room id, and onCreateView builds the list
 * once and calls updateList; pull-to-refresh calls updateList again. Each response is copied into
 * one reused RankSpendResult, which the shared rank adapter renders in intimacy mode. Joining
 * needs a login and a followed star: if the star is not followed yet, a follow command is sent and
 * mJoinAfterFollow is set, and onAddFavStarSuccess, wired through onLoadCommandMap, then sends the
 * join. A successful join closes the activity and reloads the cached love-group details.
 */
package com.welnotix.android.fragment.live.mobile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.adapter.MobileLiveFansRankListAdapter;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.result.LoveDetailResult;
import com.welnotix.android.cloudapi.result.RankGroupResult;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.fragment.live.mobile.grouptoast.GroupToastUtil;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.utils.FollowedStarUtils;
import com.welnotix.android.utils.LoginUtils;
import com.welnotix.android.widget.dialog.PayLiveDialog;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
import java.util.Map;

@Instrumented
public class MobileLiveLovegGroupRankFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private static final String TAG = MobileLiveLovegGroupRankFragment.class.getSimpleName();
    private View mRootView;
    private UltimateRecyclerView mUltimateRecyclerView;
    private MobileLiveFansRankListAdapter mAdapter;
    private BasicGridLayoutManager mLayoutManager;
    /**
     * Created on the first non-empty response and reused after that. Its list is cleared before
     * each refill and by clearRows, and this same object is what the adapter holds.
     */
    private RankSpendResult mRankSpendResult;
    private View mNoDataView;
    private PayLiveDialog mPayLiveDialog;
    /**
     * Read from LiveCommonData in onCreate and used only by the rank request in updateList.
     */
    private long mRoomId;
    /**
     * Set when the join button has to follow the star first; onAddFavStarSuccess checks and clears
     * it, so a follow success that this button did not start does not trigger a join.
     */
    private boolean mJoinAfterFollow;

    public static MobileLiveLovegGroupRankFragment newInstance() {
        return new MobileLiveLovegGroupRankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view survives view recreation. The first call inflates the layout and
        // initialises everything; later calls only attach a fresh single-column layout manager
        // over the existing adapter and refresh the helper displays.
        if (mRootView == null) {
            // A non-null inflater always passes the instanceof test, so inflation goes through
            // XMLParseInstrumentation.inflate, without a parent view.
            mRootView = !(inflater instanceof LayoutInflater) ? inflater.inflate(R.layout.fragment_live_online, null) : XMLParseInstrumentation.inflate(inflater, R.layout.fragment_live_online, null);
            initView(inflater);
        } else {
            mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
            mUltimateRecyclerView.setLayoutManager(mLayoutManager);
            mUltimateRecyclerView.updateHelperDisplays();
        }
        return mRootView;
    }

    private void initView(LayoutInflater inflater) {
        mNoDataView = mRootView.findViewById(R.id.layout_no_data);
        // The bottom join bar is made visible only when the star has opened a love group and the
        // viewer is not already a member; only then is this fragment set as the button's click
        // listener.
        if (LiveCommonData.isStarOpenedLoveGroup() && !LiveCommonData.isMemberOfCurStarGroup()) {
            mRootView.findViewById(R.id.lovegroup_bottom_layout).setVisibility(View.VISIBLE);
            mRootView.findViewById(R.id.A096b001).setOnClickListener(this);
        }
        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.transparent));
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setRefreshBackground(R.color.transparent);

        // The adapter is created before the layout manager because the layout manager is
        // constructed with it.
        mAdapter = new MobileLiveFansRankListAdapter(getActivity());
        mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);

        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        mUltimateRecyclerView.setEnableRefresh(true);
        mAdapter.setTrackKey("A096");
        // The first load happens here, so the rank is requested once when the view is first built,
        // not again when a kept root view is reused.
        updateList();
    }

    @Override
    public void onRefresh() {
        // A pull is ignored while a refresh or load-more is already running, so this handler never
        // starts a second request on top of one in flight.
        if (!mUltimateRecyclerView.isRefreshing() && !mUltimateRecyclerView.isLoadingMore()) {
            mUltimateRecyclerView.scrollToPosition(0);
            mUltimateRecyclerView.setRefreshing(true);
            updateList();
        }
    }

    public void updateList() {
        LoveGroupApi.loveGroupRank(mRoomId).execute(new RequestCallback<RankGroupResult>() {
            @Override
            public void onRequestFailure(RankGroupResult rankResult) {
                // A failed request shows the empty view and clears any earlier rows in the
                // adapter.
                mUltimateRecyclerView.finishRefresh();
                mNoDataView.setVisibility(View.VISIBLE);
                clearRows();
            }

            @Override
            public void onRequestSuccess(RankGroupResult rankResult) {
                // On an empty result the empty view is shown and the adapter's earlier rows are
                // cleared.
                if (rankResult == null || rankResult.getDataList().isEmpty()) {
                    mNoDataView.setVisibility(View.VISIBLE);
                    clearRows();
                } else {
                    mNoDataView.setVisibility(View.GONE);
                    if (mRankSpendResult == null) {
                        mRankSpendResult = new RankSpendResult();
                    }
                    // Clearing first makes each refresh replace the earlier rows instead of
                    // appending to them.
                    mRankSpendResult.getDataList().clear();
                    // 将真爱团成员转换为排行榜数据
                    for (RankGroupResult.Data dataGroup : rankResult.getDataList()) {
                        RankSpendResult.Data data = new RankSpendResult.Data();
                        data.setId(dataGroup.getId());
                        data.setNickName(dataGroup.getNickName());
                        data.setPicUrl(dataGroup.getPicUrl());
                        // Group fields are mapped onto the spend-rank row shape: intimacy goes
                        // into the generic other field, the love-group level into spendRank, and
                        // show type 4 is set. For example, a member at level 5 gets spendRank 5.
                        data.setOther(dataGroup.getLoveGroupIntimate());
                        data.getFinance().setCoinSpendTotal(dataGroup.getFinance().getCoinSpendTotal());
                        data.setVip(dataGroup.getVip());
                        data.setSpendRank(dataGroup.getLoveGrouplevel());
                        data.setShowType(4);
                        mRankSpendResult.getDataList().add(data);
                    }
                    mAdapter.setRankTag(LiveCommonData.getLoveGroupName());
                    mAdapter.setIntimacyMode(true);
                    mAdapter.setRankResult(mRankSpendResult);
                    mAdapter.notifyDataSetChanged();
                }
                // The refresh indicator is finished on both the empty and the non-empty success
                // path.
                mUltimateRecyclerView.finishRefresh();
            }
        });
    }

    /**
     * Does nothing before the first non-empty response, since no rows exist yet. Otherwise it
     * empties the shared list and rebinds it, so the adapter shows no stale rows.
     */
    private void clearRows() {
        if (mRankSpendResult != null) {
            mRankSpendResult.getDataList().clear();
            mAdapter.setRankResult(mRankSpendResult);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, MobileLiveLovegGroupRankFragment.class);
        // Only the join button does any work here; any other view still goes through the tracking
        // calls below.
        if (v.getId() == R.id.A096b001) {
            if (UserUtils.isAlreadyLogin()) {
                // Logged-out users get a login prompt instead. A star the user already follows
                // goes straight to the join request. Otherwise a follow command is sent first, and
                // the join resumes in onAddFavStarSuccess.
                if (FollowedStarUtils.isMyFavStar(LiveCommonData.getStarId())) {
                    joinLoveGroup();
                } else {
                    mJoinAfterFollow = true;
                    PromptUtils.showProgressDialog(getContext(), R.string.committing);
                    CommandCenter.instance().exeCommand(new Command(CommandID.ADD_FAV_STAR, getContext(), Long.valueOf(LiveCommonData.getStarId()), LiveCommonData.getStarName(), LiveCommonData.getStarPic(), LiveCommonData.getStarPic(), Integer.valueOf(LiveCommonData.getStarLevel()), Long.valueOf(LiveCommonData.getFollowers()), Boolean.valueOf(LiveCommonData.getIsLive()), new Finance()));
                }
            } else {
                LoginUtils.showDifferentLoginDialog(getContext(), DialogString.getLoginPrompt());
            }
        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void joinLoveGroup() {
        // Reads the room id from LiveCommonData at call time rather than using mRoomId.
        LoveGroupApi.JoinLoveGroup(LiveCommonData.getRoomId(), activityName, new RequestCallback<BaseResult>() {
            @Override
            public void onRequestFailure(BaseResult baseResult) {
                // 余额不足
                if (baseResult.getCode() == ResultCode.NOT_ENOUGH_MONEY.getCode()) {
                    // The cost gap for 200 is turned into text and parsed back to an int, which
                    // the pay dialog then receives.
                    int needMoney = UserUtils.stringToInt("" + UserUtils.getGapOfCost(200L));
                    // The fragment may be detached by the time this callback runs; in that case no
                    // dialog is shown.
                    if (getActivity() == null) {
                        return;
                    }
                    // One dialog is created lazily and reused, and it is not shown again while it
                    // is already visible.
                    if (mPayLiveDialog == null) {
                        mPayLiveDialog = new PayLiveDialog(getActivity());
                    }
                    if (!mPayLiveDialog.isShowing()) {
                        mPayLiveDialog.setNeedMoney(needMoney);
                        mPayLiveDialog.show();
                    }
                } else if (!AppUtils.checkErrorCode(baseResult.getCode())) {
                    // 已加入真爱团
                    if (baseResult.getCode() == 33005) {
                        PromptUtils.showToast("不能重复加入同一个真爱团！");
                    } else if (baseResult.getCode() == ResultCode.PERMISSION_DENIED.getCode()) {
                        PromptUtils.showToast(R.string.permission_denied);
                    } else {
                        PromptUtils.showToast("加入真爱团失败！");
                    }
                }
            }

            @Override
            public void onRequestSuccess(BaseResult baseResult) {
                // Only code 1 counts as joined; any other code on the success path shows nothing.
                if (baseResult.getCode() == 1) {
                    // The activity is finished before the toast and the detail reload, so those
                    // later steps do not use it.
                    if (getActivity() != null)
                        getActivity().finish();

                    PromptUtils.showToast("成功加入TA的真爱团！");
                    //更新真爱团信息
                    LoveGroupApi.getStarLoveGroupInfo(LiveCommonData.getRoomId(), activityName,
                            new RequestCallback<LoveDetailResult>() {
                                @Override
                                public void onRequestFailure(LoveDetailResult loveDetailResult) {
                                    // The server's message is preferred for the toast; an empty
                                    // message falls back to the generic update-failed text.
                                    if (!AppUtils.checkErrorCode(loveDetailResult.getCode())) {
                                        if (!TextUtils.isEmpty(loveDetailResult.getMessage())) {
                                            PromptUtils.showToast(loveDetailResult.getMessage());
                                        } else {
                                            PromptUtils.showToast("真爱团信息更新失败!");
                                        }
                                    }
                                }

                                @Override
                                public void onRequestSuccess(LoveDetailResult result) {
                                    if (result.getCode() == 1) {
                                        // Only code 1 updates the cache and refreshes the group
                                        // toast for the current star.
                                        LiveCommonData.setLoveDetailResult(result);
                                        GroupToastUtil.getInstance().refresh(LiveCommonData.getStarId());
                                    }
                                }

                            });
                }
            }
        });
    }

    /**
     * Reached through the command map entry for ADD_FAV_STAR_SUCCESS. It joins only if this
     * fragment requested the follow and the followed star is the room's star. For example, a
     * success for star 42 while the room's star is 7 leaves the flag set and sends nothing.
     */
    public void onAddFavStarSuccess(Long starId) {
        if (mJoinAfterFollow && starId != null
                && starId.longValue() == Long.valueOf(LiveCommonData.getStarId()).longValue()) {
            // The flag is cleared before joining, so a repeated success event does not send a
            // second join.
            mJoinAfterFollow = false;
            joinLoveGroup();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The room id is fixed here, before the view exists, so the first updateList from initView
        // already uses it.
        mRoomId = LiveCommonData.getRoomId();
        setAutoTrack();
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> actionMap) throws NoSuchMethodException {
        // Links the ADD_FAV_STAR_SUCCESS command to onAddFavStarSuccess by method name, so
        // renaming that method breaks the link.
        CommandMapBuilder.from(this, actionMap).build(CommandID.ADD_FAV_STAR_SUCCESS, "onAddFavStarSuccess");
    }
}
