package com.welnotix.android.fragment.live.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.show.LiveGuardPrivilegeActivity;
import com.welnotix.android.adapter.MobileLiveFansRankListAdapter;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ShopAPI;
import com.welnotix.android.cloudapi.config.GuardType;
import com.welnotix.android.cloudapi.data.Guard;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.GuardPriceResult;
import com.welnotix.android.cloudapi.result.MountListResult;
import com.welnotix.android.cloudapi.result.RankSpendResult;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.widget.dialog.PayLiveDialog;
import com.welnotix.android.widget.refresh.UltimateRecyclerView;
import com.welnotix.android.widget.refresh.managers.BasicGridLayoutManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Shows the room's guard list with a price label and buttons to buy a guard or open the privilege
 * page. On first view creation it sets up the list and header, asks the command centre for room
 * guards and fetches the guard price. The REQUEST_ROOM_GUARDS_SUCCESS command is mapped to
 * onRequestRoomGuardsSuccess. That handler rebuilds the list from the guard result cached in
 * LiveCommonData as four champion slots, one separator entry, then the current guards. Pull to
 * refresh sends the same command. The buy button checks login and balance, then opens a top-up
 * dialog, warns about an existing guard, or confirms and calls the shop purchase API, after which
 * guard data is requested again.
 */
@Instrumented
public class LiveGuardRankFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener ,View.OnClickListener{
    private UltimateRecyclerView mUltimateRecyclerView;
    /**
     * Kept across view recreation, so onCreateView reuses the same root and adapter instead of
     * rebuilding them.
     */
    private View mRootView;
    private TextView mSupportNumTv;
    private View mNoDataView;
    private MobileLiveFansRankListAdapter mAdapter;
    /**
     * Reused between updates; its list is cleared and refilled on each updateList.
     */
    private RankSpendResult mRankSpendResult;
    private long mRoomId;
    private BasicGridLayoutManager mLayoutManager;
    private TextView mGuardPriceTv;
    /**
     * Guard duration used in the price label, the confirm text and the buy request. Nothing here
     * reassigns it.
     */
    private GuardType type=GuardType.DAY_30;
    /**
     * Created on the first top-up need and reused afterwards.
     */
    private PayLiveDialog mPayLiveDialog;
    /**
     * Price in coins used until getGuardPrice succeeds. It is compared with the balance and shown
     * in the confirm text.
     */
    private long mNeedPrice=33300;


    /**
     * Does nothing when logged out. Success replaces mNeedPrice and rewrites the label with the
     * formatted price and the duration's days. Failure keeps the default price and leaves the
     * label as the layout set it.
     */
    private void getGuardPrice(){
        if (UserUtils.isAlreadyLogin()) {
            PublicAPI.requestGuardPrice(UserUtils.getAccessToken())
                    .executeWithToken(UserUtils
                            .getAccessToken(), new RequestCallback<GuardPriceResult>() {
                        @Override
                        public void onRequestSuccess(GuardPriceResult result) {
                            mNeedPrice = result.getPrice();
                            mGuardPriceTv.setText("价格："+StringUtils.formatNumber(mNeedPrice)+" 柠檬 / "+type.getDays());
                        }

                        @Override
                        public void onRequestFailure(GuardPriceResult result) {

                        }
                    });
        }
    }

    /**
     * Every lookup goes through mRootView, so it must be inflated before this runs.
     */
    private void initView(LayoutInflater inflater) {
        mUltimateRecyclerView = (UltimateRecyclerView) mRootView.findViewById(R.id.recycler_view);
        mNoDataView = mRootView.findViewById(R.id.id_fragment_single_room_no_date_layout);
        mGuardPriceTv=mRootView.findViewById(R.id.guard_price);
        mRootView.findViewById(R.id.guard_bottom_layout).setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.A095b002).setOnClickListener(this);
        mRootView.findViewById(R.id.A095b001).setOnClickListener(this);

        mUltimateRecyclerView.setRecylerViewBackgroundColor(getResources().getColor(R.color.transparent));
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setRefreshBackground(R.color.transparent);

        // A non-null inflater is always a LayoutInflater, so the header is inflated through
        // XMLParseInstrumentation, the same path as the root layout.
        View header = !(inflater instanceof LayoutInflater) ? inflater.inflate(
                R.layout.live_online_rank_header, null) : XMLParseInstrumentation.inflate(
                inflater, R.layout.live_online_rank_header, null);
        mSupportNumTv = (TextView) header.findViewById(R.id.support_number);
        // The header shows a fixed title, and its other button is hidden.
        mSupportNumTv.setText("四大守护");
        header.findViewById(R.id.A089b006).setVisibility(View.GONE);
        mUltimateRecyclerView.setNormalHeader(header);

        mAdapter = new MobileLiveFansRankListAdapter(getActivity());
        // One span per row, so the grid manager lays items out as a single column.
        mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
        mUltimateRecyclerView.setLayoutManager(mLayoutManager);
        mUltimateRecyclerView.setEmptyView(R.layout.empty_view, UltimateRecyclerView.EMPTY_CLEAR_ALL,
                UltimateRecyclerView.STARTWITH_OFFLINE_ITEMS);
        mUltimateRecyclerView.setAdapter(mAdapter);
        mUltimateRecyclerView.setDefaultOnRefreshListener(this);
        // The whole guard list arrives in one result, so there is no next page to load.
        mUltimateRecyclerView.disableLoadMore();
        // Sends the first guard request. The answer comes back through the command map to
        // onRequestRoomGuardsSuccess, not through a callback here.
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ROOM_GUARDS, LiveCommonData.getRoomId()));
        mAdapter.setTrackKey("A095");

        // Runs after the label view is found, because the success callback writes to
        // mGuardPriceTv.
        getGuardPrice();
    }


    public static LiveGuardRankFragment newInstance() {
        LiveGuardRankFragment fragment = new LiveGuardRankFragment();
        return fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each enter call is paired with the end call at the bottom, which every branch reaches.
        MethodInfo.onClickEventEnter(v, LiveGuardRankFragment.class);
        if (v.getId() == R.id.A095b002) {// 购买守护
            if (UserUtils.isAlreadyLogin()) {
                final long starId =LiveCommonData. getStarId();
                final String starNickName =LiveCommonData.getStarName();
                // With the default price of 33300 and a balance of 10000, 10000 < 33300, so the
                // top-up dialog opens instead of the purchase dialog.
                long cost = mNeedPrice;
                UserInfo userInfo = UserUtils.getUserInfo().getData();

                // A missing finance record counts as a balance of 0, so it leads to top-up
                // whenever the price is above zero.
                long coinCount = (userInfo.getFinance() != null) ? userInfo.getFinance().getCoinCount() : 0L;
                if (coinCount < cost) {// 拦截充值
                    // The deficit goes through its string form so that stringToInt can take
                    // its leading integer.
                    String coinDeficit = UserUtils.getGapOfCost(cost) + "";
                    int needMoney = UserUtils.stringToInt(coinDeficit);

                    // A dialog that is already showing is left alone, so repeated taps neither
                    // stack dialogs nor change its amount.
                    if (mPayLiveDialog == null) {
                        mPayLiveDialog = new PayLiveDialog(getActivity());
                    }
                    if (!mPayLiveDialog.isShowing()) {
                        mPayLiveDialog.setNeedMoney(needMoney);
                        mPayLiveDialog.show();
                    }
                } else {
                    // A user already guarding this star gets only a notice, and no purchase is
                    // offered.
                    boolean isGuarded = UserUtils.isRoomGuard(starId);
                    if (isGuarded) {
                        StandardPromptDialog talentDialog = new StandardPromptDialog(getContext(), null);
                        talentDialog.setCanceledOnTouchOutside(true);
                        talentDialog.setPromptText(getContext().getResources().getString(
                                R.string.repeat_guard_limit));
                        talentDialog.setConfirmButtonText(getContext().getResources().getString(
                                R.string.confirm));
                        talentDialog.show();
                    } else {
                        String guardTip = "将花费 " + StringUtils.formatNumber(mNeedPrice) + " 柠檬守护 " + starNickName + " "
                                + type.getDays() + type.getDisCountInfo();
                        final StandardDialog guardDialog = new StandardDialog(getContext());
                        guardDialog.setContentText(guardTip);
                        guardDialog.setPositiveButtonTextResId(R.string.buy);
                        guardDialog.setPositiveButtonClickListener(new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                MethodInfo.onClickEventEnter(v, LiveGuardRankFragment.class);
                                // A purchase is sent only for a positive star id and an existing
                                // token; otherwise the button click ends with tracking alone.
                                if (starId > 0 && UserUtils.hasAccessToken()) {
                                    MobclickAgent.onEvent(getContext(), "传统直播间_守护_操作成功");
                                    PromptUtils.showProgressDialog(getContext(), R.string.committing);
                                    ShopAPI.buyGuard(UserUtils.getAccessToken(), starId, type).executeWithToken(
                                            UserUtils.getAccessToken(),
                                            new RequestCallback<MountListResult>() {
                                                @Override
                                                public void onRequestSuccess(final MountListResult result) {
                                                    // The progress dialog opened before the request is
                                                    // dismissed on both the success and failure paths.
                                                    PromptUtils.dismissProgressDialog();
                                                    PromptUtils.showToast(
                                                            "恭喜您成功开通守护！");
                                                    // 通知房间守护信息
                                                    CommandCenter.instance().exeCommand(
                                                            new Command(CommandID.REQUEST_ROOM_GUARDS, LiveCommonData.getRoomId()));
                                                    // Also refreshes the user's own list of guarded
                                                    // stars, in addition to the room's guard list.
                                                    CommandCenter.instance().exeCommand(
                                                            new Command(CommandID.REQUEST_MY_GUARD_STAR_LIST));
                                                    // The callback can arrive after the activity has
                                                    // gone or started finishing, so the user info
                                                    // refresh is skipped then.
                                                    if (getActivity() != null &&!getActivity().isFinishing()) {
                                                        RequestUtils.requestUpdateUserInfo(getActivity(), false, false, false, false, false,false);
                                                    }
                                                    MobclickAgent.onEvent(getContext(), "传统直播间_守护_开通成功");
                                                }

                                                @Override
                                                public void onRequestFailure(MountListResult result) {
                                                    PromptUtils.dismissProgressDialog();
                                                    // The generic failure toast appears only when
                                                    // AppUtils.checkErrorCode returns false for this
                                                    // code.
                                                    if (!AppUtils.checkErrorCode(result.getCode())) {
                                                        PromptUtils.showToast("开通守护失败，请重试！");
                                                    }
                                                }
                                            });
                                }
                                // The dialog button handler has its own enter and end pair,
                                // separate from the outer click.
                                MethodInfo.onClickEventEnd();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                        guardDialog.show();
                    }
                }
            } else {// 登陆／注册
                // A logged-out tap on the buy button opens login and no price check is made.
                AppUtils.entryLoginActivity(getContext());
            }

        }else if (v.getId() == R.id.A095b001) {// 守护特权
            Intent p = new Intent(getContext(), LiveGuardPrivilegeActivity.class);
            getActivity().startActivity(p);

        }
        MethodInfo.onClickEventEnd();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAutoTrack();
        // Read once at creation; the guard requests read the room id from LiveCommonData again
        // each time.
        mRoomId = LiveCommonData.getRoomId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Only the first call inflates and runs initView. Later calls reuse the root and
            // adapter and attach a fresh layout manager. This avoids resending the guard request
            // and price query.
            if (mRootView == null) {
                mRootView =
                        !(inflater
                                instanceof LayoutInflater) ? inflater.inflate(
                                R.layout.fragment_live_online, null) :
                                XMLParseInstrumentation.inflate(inflater,
                                        R.layout.fragment_live_online, null);
                initView(inflater);
            } else {
                mLayoutManager = new BasicGridLayoutManager(inflater.getContext(), 1, mAdapter);
                mUltimateRecyclerView.setLayoutManager(mLayoutManager);
                mUltimateRecyclerView.updateHelperDisplays();
            }
        return mRootView;
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> protocolMap) throws NoSuchMethodException {
        // The name must match onRequestRoomGuardsSuccess exactly; if it does not,
        // NoSuchMethodException is thrown while the map is built.
        CommandMapBuilder.from(this, protocolMap)
                .build(CommandID.REQUEST_ROOM_GUARDS_SUCCESS, "onRequestRoomGuardsSuccess");
    }

    @Override
    public void onRefresh() {
        // A refresh already in flight is not repeated, so only one guard request is pending from
        // here.
        if (mUltimateRecyclerView.isRefreshing() || mUltimateRecyclerView.isLoadingMore()) {
            return;
        }
        mUltimateRecyclerView.scrollToPosition(0);
        mUltimateRecyclerView.setRefreshing(true);
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ROOM_GUARDS, LiveCommonData.getRoomId()));
    }

    public void onRequestRoomGuardsSuccess(final CommonResult commonResult) {
        updateList();
    }


    public void updateList() {
        // Stopped first so the refresh spinner ends even when there is no data and the method
        // returns early.
        mUltimateRecyclerView.finishRefresh();
        GuardListResult dataResult = LiveCommonData.getGuardListResult();
        // A missing result or missing data leaves the current list as it was.
        if (dataResult == null||dataResult.getData()==null) {
            return;
        }
        GuardListResult.Data data = dataResult.getData();
        if (mRankSpendResult == null) {
            mRankSpendResult = new RankSpendResult();
        }
        mRankSpendResult.getDataList().clear();

        // Four placeholder slots with id -1 are added first, so the champion section always has
        // four entries even when fewer champions exist.
        for (int i = 0; i < 4; i++) {
            RankSpendResult.Data championData = new RankSpendResult.Data();
            championData.setId(-1);
            championData.setShowType(3);
            mRankSpendResult.getDataList().add(championData);
        }

        if (data.getLastChampionList() != null) {
            // Champion i overwrites slot i. For example, two champions fill slots 0 and 1, and
            // slots 2 and 3 keep id -1. The list must not hold more than four.
            for (int i = 0; i < data.getLastChampionList().size(); i++) {
                Guard guard = data.getLastChampionList().get(i);
                RankSpendResult.Data championData = mRankSpendResult.getDataList().get(i);
                championData.setId(guard.getId());
                championData.setNickName(guard.getNickName());
                championData.setPicUrl(guard.getPic());
                championData.setFinance(guard.getFinance());
                championData.setCoinSpend(guard.getCurrentCost());
                championData.getFinance().setCoinSpendTotal(guard.getFinance().getCoinSpendTotal());
                championData.setShowType(3);
            }
        }

        // A bare entry with id 3 follows the slots at index 4, between champions and current
        // guards. With two champions and five guards the list has 4 + 1 + 5 = 10 entries.
        RankSpendResult.Data page = new RankSpendResult.Data();
        page.setId(3);
        mRankSpendResult.getDataList().add(page);

        // The online count is the number of current guards, or 0 when that list is null.
        mAdapter.setOnlineCount(data.getCurrentGuardList() != null ? data.getCurrentGuardList().size() : 0);
        if (data.getCurrentGuardList() != null) {
            for (int i = 0; i < data.getCurrentGuardList().size(); i++) {
                RankSpendResult.Data guardData = new RankSpendResult.Data();
                Guard guard = data.getCurrentGuardList().get(i);
                guardData.setId(guard.getId());
                guardData.setNickName(guard.getNickName());
                guardData.setPicUrl(guard.getPic());
                guardData.setFinance(guard.getFinance());
                guardData.setCoinSpend(guard.getCurrentCost());
                guardData.getFinance().setCoinSpendTotal(guard.getFinance().getCoinSpendTotal());
                guardData.setShowType(3);
                mRankSpendResult.getDataList().add(guardData);
            }
        }

        // Adapter modes are set before the new result is handed over, and the notify call then
        // redraws the whole list.
        mAdapter.setVisible(false);
        mAdapter.setGuardMode(true);
        mAdapter.setRankResult(mRankSpendResult);
        mAdapter.notifyDataSetChanged();
    }

}
