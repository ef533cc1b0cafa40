/*
 * Drives the overlay of a mobile live room. onCreateView looks up the chat, private chat, title,
 * guard, red packet and forced-kiss views inside the bottom area, and onCreate subscribes the
 * fragment to many DataChangeNotification keys. Most behavior then runs through onDataChanged,
 * which turns each event into a chat line, a dialog, a countdown or a follow-up command. Two
 * Handlers on the creating thread share the timing work: mUpdateHandler schedules the audience
 * refresh, the user guide and delayed chat lines, and mMessageHandler re-checks foreground state.
 * Room changes go through playRoom or onNewIntent, which clear per-room state and request it
 * again; closing goes through onLiveCloseRequested, showCloseConfirmDialog and closeLive.
 */
package com.welnotix.android.fragment.live.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.geetest.sdk.Bind.GT3GeetestBindListener;
import com.geetest.sdk.Bind.GT3GeetestUtilsBind;
import com.welnotix.android.R;
import com.welnotix.android.activity.BannerActivity;
import com.welnotix.android.activity.mobile.show.AudienceListActivity;
import com.welnotix.android.activity.mobile.show.MobileLiveActivity;
import com.welnotix.android.cloudapi.LiveAPI;
import com.welnotix.android.cloudapi.LoveGroupApi;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.data.From;
import com.welnotix.android.cloudapi.data.Message.BroadCastModel;
import com.welnotix.android.cloudapi.data.Message.DrawRedPacketGiftInfo;
import com.welnotix.android.cloudapi.data.Message.DrawRedPacketSuccessMessage;
import com.welnotix.android.cloudapi.data.Message.ForceCloseModel;
import com.welnotix.android.cloudapi.data.Message.ForceKissBean;
import com.welnotix.android.cloudapi.data.Message.ForceKissMessage;
import com.welnotix.android.cloudapi.data.Message.GameTipString;
import com.welnotix.android.cloudapi.data.Message.Gift;
import com.welnotix.android.cloudapi.data.Message.GuardBuyModel;
import com.welnotix.android.cloudapi.data.Message.JoinGroupTipString;
import com.welnotix.android.cloudapi.data.Message.LoveGroupTaskMessage;
import com.welnotix.android.cloudapi.data.Message.MobileAuth;
import com.welnotix.android.cloudapi.data.Message.PkProgressNotifyMessage;
import com.welnotix.android.cloudapi.data.Message.PrivateMessageFromStarToUser;
import com.welnotix.android.cloudapi.data.Message.ReceiveModel;
import com.welnotix.android.cloudapi.data.Message.RedPacketGiftInfo;
import com.welnotix.android.cloudapi.data.Message.SendGiftForPKMessage;
import com.welnotix.android.cloudapi.data.Message.SendGiftModel;
import com.welnotix.android.cloudapi.data.Message.SendRedPacketFromSomeoneMessage;
import com.welnotix.android.cloudapi.data.Message.ShareAwards;
import com.welnotix.android.cloudapi.data.Message.SparkMessage;
import com.welnotix.android.cloudapi.data.Message.Spoof;
import com.welnotix.android.cloudapi.data.Message.SystemMessageModel;
import com.welnotix.android.cloudapi.data.MessageTemplate;
import com.welnotix.android.cloudapi.data.SwfInfo;
import com.welnotix.android.cloudapi.result.AudienceListResult;
import com.welnotix.android.cloudapi.result.CardWinResult;
import com.welnotix.android.cloudapi.result.FreeGiftResult;
import com.welnotix.android.cloudapi.result.GeeTestInfoResult;
import com.welnotix.android.cloudapi.result.GiftListResult;
import com.welnotix.android.cloudapi.result.GroupFirstTalkResult;
import com.welnotix.android.cloudapi.result.GuardListResult;
import com.welnotix.android.cloudapi.result.MobileGiftListResult;
import com.welnotix.android.cloudapi.result.PublicInformResult;
import com.welnotix.android.cloudapi.result.RedPacketGiftInfoResult;
import com.welnotix.android.cloudapi.result.RedPacketListResult;
import com.welnotix.android.cloudapi.result.RoomStarResult;
import com.welnotix.android.cloudapi.result.ShootGameWinResult;
import com.welnotix.android.cloudapi.result.SlotWinResult;
import com.welnotix.android.cloudapi.result.SpoofInfoResult;
import com.welnotix.android.cloudapi.result.TimeStampResult;
import com.welnotix.android.config.Enums;
import com.welnotix.android.fragment.live.GiftEffectFragment;
import com.welnotix.android.fragment.live.mobile.grouptoast.GroupToastUtil;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.framework.utils.DownloadManager;
import com.welnotix.android.utils.FileLoader;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.framework.utils.TimerUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.helper.LiveGuideHelper;
import com.welnotix.android.helper.UserGuideHelper;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.sdk.lib.util.UrlUtils;
import com.welnotix.android.utils.GeeVerifyUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.NotificationUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.common.countdown.CountdownView;
import com.welnotix.android.widget.dialog.MessageDialog;
import com.welnotix.android.widget.live.bottom.GiftComboQueueLayout;
import com.welnotix.android.widget.live.bottom.MobileLiveBottomArea;
import com.welnotix.android.widget.live.chat.LargeChatView;
import com.welnotix.android.widget.live.chat.MobileChatView;
import com.welnotix.android.widget.live.chat.MobilePrivateChatView;
import com.welnotix.android.widget.live.game.redpacket.RedPacketView;
import com.welnotix.android.widget.live.gift.ShowFreeGiftDialog;
import com.welnotix.android.widget.live.title.MobileLiveTitleView;
import com.welnotix.android.widget.popwindow.ForceKissHint;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MobileOperPanelFragment extends BaseFragment implements View.OnClickListener, OnDataChangeObserver,
        LiveGuideHelper.OnCloseLiveRequestedListener, MobileLiveBottomArea.MobileLiveListener, MobileChatView.ChatViewCallListener {
    /**
     * Message code for mMessageHandler; the interval below is the delay in milliseconds between
     * two foreground checks while the app stays in front.
     */
    private static final int MSG_CHECK_FOREGROUND = 5;
    private static final int MSG_CHECK_FOREGROUND_INTERVAL = 500;
    /**
     * Message codes for mUpdateHandler. SHOW_USER_GUIDE is also passed to
     * UserGuideHelper.showGuide as its argument, so changing its value changes what that call
     * receives.
     */
    private static final int UPDATE_AUDIENCE_LIST = 2;
    private static final int SHOW_USER_GUIDE = 3;
    private MobileChatView mIntegratedChatWindow;
    private MobilePrivateChatView mPrivateChatView;
    private MobileLiveTitleView mMobileLiveTitleView;
    private MobileLiveBottomArea mMobileLiveBottomArea;
    private GiftComboQueueLayout mGiftComboQueueLayout;
    private RelativeLayout mGuardButton;
    private TextView mGuardWaterDrop;
    private View mRootView;
    /**
     * When true, warning messages open a dialog instead of a chat line, red packets are not shown,
     * system messages and broadcasts of other rooms are handled differently, and a close request
     * asks for confirmation before stopping the show.
     */
    private boolean mIsLiveShowMode = false;
    private RelativeLayout mGiftEffectLayout;
    private GiftEffectFragment mGiftEffectFragment;
    private LargeChatView mLargeChatView;
    /**
     * Auth id of the pending mobile verification. It is set when the user confirms the auth
     * prompt, sent with the verification result, and reset to 0 once that request succeeds or
     * fails.
     */
    private long mAuthId;

    /**
     * One-shot flags. The star welcome flag is reset on every room switch, while the login,
     * recharge and first-private-message flags live as long as this fragment instance, so those
     * notices appear at most once each.
     */
    private boolean mShowStarWelcomeMsg = true;
    private boolean mIsLoginNoticeAlreadyShow = false;
    private boolean mIsRechargeNoticeAlreadyShow = false;
    private boolean mIsFirstFromStarToUserFlag = true;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * creates the fragment. It is also used with postDelayed for delayed chat lines, and
     * onDestroyView clears all its messages and sets it to null.
     */
    private Handler mUpdateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == UPDATE_AUDIENCE_LIST) {
                requestAudienceList();
            } else if (msg.what == SHOW_USER_GUIDE) {
                // The guide is posted six seconds after the star info arrives, so the root view is
                // checked again before it is used.
                if (mRootView != null) {
                    UserGuideHelper userGuideHelper = new UserGuideHelper(getContext());
                    userGuideHelper.showGuide(mRootView, SHOW_USER_GUIDE);
                }
            }
        }
    };
    LinearLayout mKissLayout;
    private CountdownView mCountdownView;
    private View mKissCountDownLayout;
    private ForceKissHint mForceKissHint;
    /**
     * Latest forced-kiss state from FORCE_KISS_ING_MESSAGE. The hint opened by tapping the kiss
     * layout shows this value; it stays null until the first such event.
     */
    private com.welnotix.android.cloudapi.data.Message.ForceKissBean kissBean;

    private RedPacketView mRedPacketView;
    /**
     * While the app is in the foreground this handler re-posts MSG_CHECK_FOREGROUND every 500 ms.
     * Once the app is in the background the loop ends with one action: broadcast
     * ISSUE_MOBILE_STOP_STREAM when AppUtils says the stream should stop, otherwise show a
     * notification that leads back to MobileLiveActivity.
     */
    private Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_FOREGROUND:
                    if (!AppUtils.isAppForeground()) {
                        if (AppUtils.shouldStopStream(getActivity())) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_STOP_STREAM);
                        } else {
                            NotificationUtils.showNotification(getActivity(), MobileLiveActivity.class);
                        }
                    } else {
                        mMessageHandler.sendEmptyMessageDelayed(MSG_CHECK_FOREGROUND, MSG_CHECK_FOREGROUND_INTERVAL);
                    }
                    break;
            }
        }
    };

    /**
     * Leaving the screen closes the input panel and its pop-up menus and drops the forced-kiss
     * hint. Setting the hint to null makes the next tap build a new hint.
     */
    @Override
    public void onStop() {
        super.onStop();
        closeInputAera();
        if (mForceKissHint != null) {
            mForceKissHint.dismiss();
            mForceKissHint = null;
        }
    }

    /**
     * Closes the input panel and both pop-up menus of the bottom area. It does nothing when the
     * view has not been created yet.
     */
    private void closeInputAera() {
        if (mMobileLiveBottomArea != null) {
            mMobileLiveBottomArea.togglePanel(false);
            mMobileLiveBottomArea.hideBarrageMenu();
            mMobileLiveBottomArea.hideSelectPopMenu();
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every widget below is a descendant of the bottom area, so the lookups go through
        // mMobileLiveBottomArea instead of the root view.
        mRootView = inflater.inflate(R.layout.mobile_fragment_oper_panel, container, false);
        mMobileLiveBottomArea = (MobileLiveBottomArea) mRootView.findViewById(R.id.mobile_live_bottom_area);

        mMobileLiveTitleView = (MobileLiveTitleView) mMobileLiveBottomArea.findViewById(R.id.id_live_title);
        // The panel starts in audience mode with this fragment as the bottom-area listener. Show
        // mode is entered later through setLiveShowMode(true, listener).
        mMobileLiveBottomArea.setLiveShowMode(false, this);
        mRedPacketView = (RedPacketView) mMobileLiveBottomArea.findViewById(R.id.id_red_packet);
        // The back button inside the title view; taps on it reach onClick, where the first tap may
        // only hide the large chat view.
        View liveBack = mMobileLiveTitleView.findViewById(R.id.A042b004);
        liveBack.setOnClickListener(this);

        mIntegratedChatWindow = (MobileChatView) mMobileLiveBottomArea.findViewById(R.id.id_live_chat_view);
        mIntegratedChatWindow.setChatViewCallListener(this);

        mPrivateChatView = (MobilePrivateChatView) mMobileLiveBottomArea.findViewById(R.id.id_live_private_chat_view);
        mPrivateChatView.setChatViewCallListener(this);

        mLargeChatView = (LargeChatView) mMobileLiveBottomArea.findViewById(R.id.id_large_chat_view);

        mMobileLiveTitleView = (MobileLiveTitleView) mMobileLiveBottomArea.findViewById(R.id.id_live_title);
        mMobileLiveTitleView.setLiveCloseListener(this);

        mGiftComboQueueLayout = (GiftComboQueueLayout) mMobileLiveBottomArea.findViewById(R.id.gift_hammer);
        mGuardButton = (RelativeLayout) mMobileLiveBottomArea.findViewById(R.id.A042b007);
        mGuardButton.setOnClickListener(this);
        mGuardWaterDrop = (TextView) mMobileLiveBottomArea.findViewById(R.id.water_drop_guard_count);

        mGiftEffectLayout = (RelativeLayout) mMobileLiveBottomArea.findViewById(R.id.mobile_gift_effect_layout);
        mKissLayout = (LinearLayout) mMobileLiveBottomArea.findViewById(R.id.id_Kissing_gift);
        mKissLayout.setOnClickListener(this);
        mKissCountDownLayout = mMobileLiveBottomArea.findViewById(R.id.id_kiss_count_down);
        mCountdownView = (CountdownView) mMobileLiveBottomArea.findViewById(R.id.id_count_down_view);
        // When a forced-kiss countdown ends, playback volume goes back to 100 and the kiss layout
        // is hidden. This undoes the volume 0 set in onDataChanged when a kiss with time left
        // arrives.
        mCountdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                ZegoApiManager.getInstance().getZegoLiveRoom().setPlayVolume(100);
                mKissLayout.setVisibility(View.GONE);
            }
        });


        // The gift effect fragment is a child fragment declared in the inflated layout. Callers
        // check it for null before they stop gifts or change its orientation.
        mGiftEffectFragment = (GiftEffectFragment) getChildFragmentManager().findFragmentById(R.id
                .mobile_fragment_gift_effect);
        // The red packet view is reset before the current room's red packet info is requested, so
        // state from an earlier room is not shown.
        mRedPacketView.reset();
        getRedPacketInfo();
        // init must run after the chat view is assigned, because it installs the chat scroll
        // listener and schedules the delayed audience refresh.
        init();

        // Requests the room's guard list. The success command comes back to
        // onRequestRoomGuardsSuccess through the command map.
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ROOM_GUARDS, LiveCommonData.getRoomId()));
        setAutoTrack();
        return mRootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Maps command IDs to methods of this class by name. The declared NoSuchMethodException means
     * a renamed or removed onLoginFinished or onRequestRoomGuardsSuccess can fail here when the
     * map is loaded.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        CommandMapBuilder.from(this, map).build(CommandID.LOGIN_FINISHED, "onLoginFinished")
                .build(CommandID.REQUEST_ROOM_GUARDS_SUCCESS, "onRequestRoomGuardsSuccess");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every key registered here is delivered to onDataChanged, which picks a branch per key. A
        // new key needs both a registration here and a branch there.
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_ROOM_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RED_PACKET_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_DRAW_RED_PACKET_NOFITY, this);

        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_LIVE_FREE_GIFT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_MOBILE_AUTH, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_SHARE_AWARDS_MSG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_ADD_ADMIN, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_DEL_ADMIN, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ORANTATION_SWITCH, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SHOOT_WIN_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SLOT_WIN_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SHUTUP_ROOM_MESSAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.RECOVER_SHUT_UP, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ROOM_ILLEGAL_FORCE_CLOSE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_JOIN_GROUP_TIP, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_OPER_PANL_HIDDEN, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHAT_WINDOW_MESSAGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SPOOF_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MESSAGE_TEMPLATE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.WEB_SOCKET_RECONNECT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.FORCE_KISS_ING_MESSAGE, this);

        // Static check for the user guide, run once per fragment creation before any view exists.
        UserGuideHelper.checkAndShowGuide();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Broadcasts ISSUE_SET_LIVE_MODE once the host activity exists, so other listeners can set
        // the live mode.
        super.onActivityCreated(savedInstanceState);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SET_LIVE_MODE);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Removes this observer from every key and drops the command map. Clearing mUpdateHandler also
     * cancels the delayed audience refresh, the pending user guide and any delayed chat lines, so
     * none of them runs against a destroyed view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DataChangeNotification.getInstance().removeObserver(this);
        CommandCenter.instance().unRegisterCommandMap(this);
        if (mUpdateHandler != null) {
            mUpdateHandler.removeCallbacksAndMessages(null);
            mUpdateHandler = null;
        }
    }

    /**
     * Each resume makes the panel visible again and shows the title, adds welcome notices only
     * when their flags allow it, and refreshes the red packet icon.
     */
    @Override
    public void onResume() {
        super.onResume();
        hiddenSelf(false);
        insertMessage();
        if (mMobileLiveBottomArea != null)
            mMobileLiveBottomArea.initRedPacketIcon();
    }


    /**
     * Always reports false to the bottom area.
     */
    @Override
    public boolean getVideoPhoneState() {
        return false;
    }

    @Override
    public void setTitleShowAlpha(int index, float alpha) {
        mMobileLiveTitleView.setAlpha(alpha);
    }

    /**
     * Both window flags are toggled together: FLAG_FULLSCREEN through the window attributes and
     * FLAG_LAYOUT_NO_LIMITS through addFlags or clearFlags. The method returns its argument
     * unchanged.
     */
    @Override
    public boolean fullWindow(boolean isFull) {
        android.view.WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        if (isFull) {
            lp.flags |= android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            lp.flags &= (~android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setAttributes(lp);
            getActivity().getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        return isFull;
    }

    @Override
    public void setLargeChatView(SpannableStringBuilder text) {
        if (mLargeChatView != null) {
            mLargeChatView.setChatText(text);
        }
    }

    /**
     * Returns true only when it actually hid a visible large chat view, so a caller can treat a
     * back press as used up.
     */
    public boolean setLargeChatViewHidden() {
        if (mLargeChatView != null && mLargeChatView.getVisibility() == View.VISIBLE) {
            mLargeChatView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void sendHeart() {

    }

    @Override
    public void messageArrived() {

    }

    /**
     * Opens the link in BannerActivity with an empty title.
     */
    @Override
    public void clickLink(String url) {
        Intent intent = new Intent(getActivity(), BannerActivity.class);
        intent.putExtra("title", "");
        intent.putExtra("click_url", url);
        startActivity(intent);
    }


    /**
     * Picks a branch by login state, and each branch has its own flag, so a guest sees the login
     * notice once and still sees the recharge notice once after logging in. Both branches then add
     * up to two cached recharge-award entries: with five entries indices 0 and 1 are added, with
     * one entry only index 0, with none nothing.
     */
    private void insertMessage() {
        if (UserUtils.isAlreadyLogin()) {
            if (!mIsRechargeNoticeAlreadyShow) {
                mIsRechargeNoticeAlreadyShow = true;
                mIntegratedChatWindow.addMessage(getActivity().getString(R.string.welcome_notice_recharge) + getActivity().getString(R.string.welcome_message_line_two));
                if (Cache.containsKey(ObjectCacheID.RECHARGE_AWARD)) {
                    PublicInformResult publicInformResult = Cache.getRechargeAward();
                    if (publicInformResult != null) {
                        for (int i = 0; i < publicInformResult.getDataList().size() && i < 2; ++i) {
                            mIntegratedChatWindow.addMessage(publicInformResult.getDataList().get(i));
                        }
                    }
                }
            }
        } else {
            if (!mIsLoginNoticeAlreadyShow) {
                mIsLoginNoticeAlreadyShow = true;

                // The first guest visit also puts a star-to-user private message into the private
                // chat and shows the new-private-message prompt; the flag keeps this to one time
                // per fragment.
                if (mIsFirstFromStarToUserFlag) {
                    mPrivateChatView.addMessage(new PrivateMessageFromStarToUser(getActivity().getString(R.string.private_notice_not_login_first)));
                    mMobileLiveBottomArea.showNewPrivateMessagePrompt();
                    mIsFirstFromStarToUserFlag = false;
                }

                mIntegratedChatWindow.addMessage(getActivity().getString(R.string.welcome_notice_login) + getActivity().getString(R.string.welcome_message_line_two));
                if (Cache.containsKey(ObjectCacheID.RECHARGE_AWARD)) {
                    PublicInformResult publicInformResult = Cache.getRechargeAward();
                    if (publicInformResult != null) {
                        for (int i = 0; i < publicInformResult.getDataList().size() && i < 2; ++i) {
                            mIntegratedChatWindow.addMessage(publicInformResult.getDataList().get(i));
                        }
                    }
                }
            }
        }
    }

    /**
     * Back button: if the large chat view is visible the first tap only hides it, otherwise a full
     * close is requested with onlyCloseInput false. Guard button: opens the audience list on its
     * guard tab. Kiss layout: builds the hint on first use and shows the current kissBean next to
     * the layout.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_live_back:
            case R.id.A042b004:
                if (mLargeChatView.getVisibility() == View.VISIBLE) {
                    mLargeChatView.setVisibility(View.GONE);
                } else {
                    onLiveCloseRequested(false);
                }
                break;
            case R.id.A042b007:
                Intent audienceListIntent = new Intent(getActivity(), AudienceListActivity.class);
                audienceListIntent.putExtra("from", "guard_type");
                startActivity(audienceListIntent);
                break;
            case R.id.id_Kissing_gift:
                if (mForceKissHint == null) {
                    mForceKissHint = new ForceKissHint(mKissLayout.getContext());
                }
                mForceKissHint.showAsLeft(mKissLayout, kissBean);
                break;
        }
    }

    /**
     * Reads the guard list cached in LiveCommonData and ignores the passed result. The badge shows
     * last champions plus current guards, so 1 champion and 3 guards show "4"; a total of 0 hides
     * the badge.
     */
    public void onRequestRoomGuardsSuccess(CommonResult result) {
        GuardListResult guardListResult = LiveCommonData.getGuardListResult();
        if (guardListResult == null || guardListResult.getData() == null) {
            return;
        }

        int count = guardListResult.getData().getLastChampionList().size() + guardListResult.getData().getCurrentGuardList().size();
        if (count > 0) {
            mGuardWaterDrop.setVisibility(View.VISIBLE);
            mGuardWaterDrop.setText("" + count);
        } else {
            mGuardWaterDrop.setVisibility(View.GONE);
        }

    }

    /**
     * Only a successful login does anything. The socket is reconnected for the room, the star
     * welcome is sent, kick and shut-up state are fetched for the new identity, shared live data
     * is refreshed, and the shoot-win reminder count and timer restart for the new user id.
     */
    public void onLoginFinished(CommonResult result) {
        if (result.getResultCode() == ResultCode.SUCCESS) {
            CommandCenter.instance().exeCommand(new Command(CommandID.RECONNECT_SOCKET, LiveCommonData.getRoomId(), true));
            CommandCenter.instance().exeCommand(new Command(CommandID.SHOW_STAR_WELCOME_MSG, getContext()));
            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_KICK, LiveCommonData.getRoomId()));
            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), true));

            LiveCommonData.refreshAfterLogin();

            MessageDialog.shootWinRemindCount = 0;
            TimerUtils.getInstance().updateTime(UserUtils.getUserId());
            if (mMobileLiveTitleView != null)
                mMobileLiveTitleView.upFreeGiftButton();
        }
    }

    /**
     * Called from onCreateView once the chat view exists; the audience list is first fetched one
     * second after the view is created.
     */
    public void init() {
        setNewMessageHint();

        //延迟刷新观众列表
        mUpdateHandler.sendEmptyMessageDelayed(UPDATE_AUDIENCE_LIST, 1000);
    }

    private void checkoutUserGuide() {
    }

    public void setLiveShowMode(boolean showMode) {
        mIsLiveShowMode = showMode;
    }

    /**
     * Unlike the one-argument overload, this also passes the mode to the bottom area and the title
     * view; each is skipped when its view does not exist yet.
     */
    public void setLiveShowMode(boolean showMode, MobileLiveBottomArea.MobileLiveListener listener) {
        mIsLiveShowMode = showMode;
        if (mMobileLiveBottomArea != null) {
            mMobileLiveBottomArea.setLiveShowMode(showMode, listener);
        }

        if (mMobileLiveTitleView != null) {
            mMobileLiveTitleView.setLiveShowMode(showMode);
        }

    }

    /**
     * Auto-scroll is turned on only while the last visible row is within five rows of the end.
     * With 100 rows, a last visible position of 95 keeps following new messages and 94 stops it,
     * so a user reading older lines is not pulled down. The check runs only when the scroll state
     * changes.
     */
    private void setNewMessageHint() {
        mIntegratedChatWindow.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                if (absListView.getLastVisiblePosition() >= absListView.getCount() - 5) {
                    mIntegratedChatWindow.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
                } else {
                    mIntegratedChatWindow.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
    }

    /**
     * Sizes the gift effect area. When the bottom area is not in screen-user mode the width is
     * width divided by height times width, so 1080 by 1920 pixels gives 607 wide and 1080 high;
     * the area is then hidden and the effect set to landscape. Otherwise the area is a visible
     * 1080 by 1080 square in portrait.
     */
    private void setFlashViewParams() {
        if (mGiftEffectFragment != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGiftEffectLayout.getLayoutParams();
            if (!mMobileLiveBottomArea.isScreenUser()) {
                params.width = (int) ((float) DisplayUtils.widthPixels / DisplayUtils.heightPixels * DisplayUtils.widthPixels);
                params.height = DisplayUtils.widthPixels;
                mGiftEffectLayout.setLayoutParams(params);
                mGiftEffectLayout.setVisibility(View.GONE);
                mGiftEffectFragment.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            } else {
                params.width = DisplayUtils.widthPixels;
                params.height = DisplayUtils.widthPixels;
                mGiftEffectLayout.setLayoutParams(params);
                mGiftEffectLayout.setVisibility(View.VISIBLE);
                mGiftEffectFragment.setOrientation(Configuration.ORIENTATION_PORTRAIT);
            }
        }
    }

    /**
     * One if-else chain keyed on the issue key; only the first matching branch runs. Several
     * branches cast value without an instanceof check, so they depend on the sender passing the
     * expected type for that key.
     */
    @Override
    public void onDataChanged(final IssueKey key, final Object value) {
        if (IssueKey.ISSUE_RED_PACKET_NOTIFY.equals(key)) {
            // The red packet pops up only for logged-in viewers and never in show mode. It uses
            // the count, the draw expiry, the countdown, the price and the sender's picture.
            if (value instanceof RedPacketGiftInfoResult) {
                RedPacketGiftInfoResult redPacketGiftInfoResult = (RedPacketGiftInfoResult) value;
                long count = redPacketGiftInfoResult.getCount();
                long drawExpireTime = redPacketGiftInfoResult.getExpireTime();
                long countDownTime = redPacketGiftInfoResult.getTimeStamp();
                long backGroundCoin = redPacketGiftInfoResult.getPrice();
                String iconPic = redPacketGiftInfoResult.getData().getFromUser().getUserPic();
                if (UserUtils.isAlreadyLogin() && !mIsLiveShowMode) {
                    mRedPacketView.showRedPacket(drawExpireTime, count, countDownTime, backGroundCoin, iconPic);
                }
            }
        } else if (IssueKey.ISSUE_DRAW_RED_PACKET_NOFITY.equals(key)) {
            if (value instanceof DrawRedPacketGiftInfo) {
                DrawRedPacketGiftInfo drawRedPacketGiftInfo = (DrawRedPacketGiftInfo) value;
                // The remaining count is updated first. When the drawer is the current user, the
                // name passed to the success message is blank.
                mRedPacketView.updateCount(drawRedPacketGiftInfo.getData().getCount());
                String name = drawRedPacketGiftInfo.getData().getNickName();
                if (drawRedPacketGiftInfo.getData() != null && drawRedPacketGiftInfo.getData().getUserId() == UserUtils.getUserId())
                    name = "";
                mIntegratedChatWindow.addMessage(new DrawRedPacketSuccessMessage(name));
            }
        } else if (IssueKey.ISSUE_RED_PACKET_ROOM_NOTIFY.equals(key)) {
            if (value instanceof RedPacketGiftInfo) {
                RedPacketGiftInfo sendRedPacketInfo = (RedPacketGiftInfo) value;
                From fromUser = sendRedPacketInfo.getData().getFrom();
                long price = sendRedPacketInfo.getData().getPrice();
                long count = sendRedPacketInfo.getData().getCount();
                String name = "";
                // Looks up the red packet gift name by id. The loop does not stop at a match, so
                // with duplicate ids the last one wins, and the name stays empty when nothing
                // matches. Red packet info is requested again afterwards.
                List<RedPacketListResult.Gift> giftList = GiftUtils.getRedPacketListResult().getListData();
                if (giftList != null) {
                    for (RedPacketListResult.Gift g : giftList) {
                        name = g.getId() == sendRedPacketInfo.getData().getGiftId() ? g.getName() : name;
                    }
                }
                mIntegratedChatWindow.addMessage(new SendRedPacketFromSomeoneMessage(fromUser, count, price, name));
                getRedPacketInfo();
            }
        } else if (IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE.equals(key)) {
            // In show mode a warning opens a one-button dialog instead of a chat line. Any other
            // public message goes to the chat; when the current user sent it, the group toast
            // helper is told and the first-talk request may be sent.
            ReceiveModel sendMessage = (ReceiveModel) value;
            if (sendMessage.isWarn() && mIsLiveShowMode) {
                showSingleButtonDialog(sendMessage.getContent());
            } else {
                mIntegratedChatWindow.addMessage(value);
                if (UserUtils.getUserId() == sendMessage.getFrom().getId()) {
                    GroupToastUtil.getInstance().onUserSpeak(LiveCommonData.getStarId());
                }
                sendGroupFirstGroupIfNeed(sendMessage);
            }
        } else if (IssueKey.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE.equals(key)) {
            // A private message goes into the integrated chat only when it is marked private,
            // raises the new-message prompt only when it is addressed to the current user, and is
            // always added to the private chat view.
            ReceiveModel receiveMessage = (ReceiveModel) value;

            if (receiveMessage.getTo().getPrivate()) {
                mIntegratedChatWindow.addMessage(value);
            }

            if (UserUtils.getUserId() == receiveMessage.getTo().getId()) {
                mMobileLiveBottomArea.showNewPrivateMessagePrompt();
            }

            mPrivateChatView.addMessage(value);
        } else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            // A RoomType.MOBILE value ends the branch at once. A null value, as sent by playRoom
            // and onNewIntent, clears both chat views, switches back to public chat with
            // animation, refreshes the top audience list and removes queued combo views.
            if (value != null && ((RoomType) value).equals(RoomType.MOBILE)) {
                return;
            }


            mIntegratedChatWindow.clearMessages();
            mPrivateChatView.clearMessages();

            mMobileLiveBottomArea.switchChatMode(false, true);
            if (mMobileLiveTitleView != null) {
                mMobileLiveTitleView.refreshTopAudienceList();
            }
            mGiftComboQueueLayout.removeAllViews();
        } else if (IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE.equals(key)) {
            if (value instanceof SystemMessageModel) {
                // System messages reach the chat only in show mode.
                if (mIsLiveShowMode)
                    mIntegratedChatWindow.addMessage(value);
            } else if (value instanceof CardWinResult.Data) {
                // With zero award coins only the winner sees a line, and only when the rose count
                // is above zero. Otherwise a game tip is built with a From copied from the winner;
                // end is the ratio text followed directly by the coins, so ratio 2 and 500 coins
                // give "2500".
                CardWinResult.Data data = (CardWinResult.Data) value;
                String userNickName = data.getUser().getNickName();
                String pre = getString(R.string.card_win_txt);
                String end;
                if (data.getAwardCoins() == 0) {
                    if (UserUtils.getUserId() != data.getUser().getId() || data.getRoseCount() <= 0)//获取到的玫瑰golds为0不提示
                        return;
                    end = data.getRoseCount() + "";
                    String content = userNickName + "  " + pre + end;
                    mIntegratedChatWindow.addMessage(content);
                } else {
                    end = data.getRatio() + "" + data.getAwardCoins() + "";
                    String content = userNickName + "  " + pre + end;
                    GameTipString tipString = new GameTipString("  " + pre + end);
                    From user = new From();
                    user.setNickName(userNickName);
                    user.setId(data.getUser().getId());
                    user.setVipType(data.getUser().getVipType());
                    user.setFinance(data.getUser().getFinance());
                    tipString.setFrom(user);
                    mIntegratedChatWindow.addMessage(tipString);
                }
            } else if (value instanceof LoveGroupTaskMessage) {
                // Love group task messages appear five seconds late through mUpdateHandler, so
                // onDestroyView or release can cancel them.
                mUpdateHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mIntegratedChatWindow.addMessage(value);
                    }
                }, 5 * 1000);
            } else if (value instanceof SparkMessage) {
                mIntegratedChatWindow.addMessage(value);
            } else {
                // The gift id is set to -1 on the shared model before it is shown, so any later
                // reader of that object sees -1. Buying a guard requests the guard list again,
                // which refreshes the badge.
                if (value instanceof SendGiftModel) {
                    ((SendGiftModel) value).getData().getGift().setId(-1L);
                } else if (value instanceof GuardBuyModel) {
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ROOM_GUARDS, LiveCommonData.getRoomId()));
                }
                mIntegratedChatWindow.addMessage(value);
            }
        } else if (IssueKey.ISSUE_ORANTATION_SWITCH.equals(key)) {
            // A new orientation sizes the gift effect area again.
            setFlashViewParams();
        } else if (key.equals(IssueKey.MESSAGE_PARSE_GIFT_NOTIFY)) {
            // Every gift updates the title and starts the gift asset download. Win coins are
            // folded into one entry, so [10, 20, 5] becomes [35], and the array is left as it is
            // when the sum is 0. A chat line is added only for gifts that won coins or carry award
            // gifts.
            if (value instanceof SendGiftModel) {
                SendGiftModel sendGiftModel = (SendGiftModel) value;
                if (mMobileLiveTitleView != null) {
                    mMobileLiveTitleView.userSendGift(sendGiftModel);
                }

                startGiftFlash((SendGiftModel) value);
                if (sendGiftModel.getData().getWinCoin() != null && sendGiftModel.getData().getWinCoin().length > 0) {
                    SendGiftModel giftModel = (SendGiftModel) value;
                    int[] money = giftModel.getData().getWinCoin();
                    int sum = 0;
                    if (money != null) {
                        for (int coin : money) {
                            sum += coin;
                        }
                    }
                    if (sum > 0) {
                        giftModel.getData().setWinCoin(new int[]{sum});
                    }
                    mIntegratedChatWindow.addMessage(value);
                } else if (sendGiftModel.getData().getAwardGift() != null && sendGiftModel.getData().getAwardGift().size() > 0) {
                    mIntegratedChatWindow.addMessage(value);
                }

                // When the current user id equals the room id, the sent gift's animation file is
                // preloaded from the room gift map; gifts missing from the map are skipped.
                Map<Long, GiftListResult.Gift> giftList = Cache.getRoomGiftListToMap();
                long giftId = sendGiftModel.getData().getGift().getId();
                if (UserUtils.getUserId() == LiveCommonData.getRoomId() && giftList != null && giftList.get(giftId) != null) {
                    GiftListResult.Gift gift = giftList.get(giftId);
                    FileLoader.getInstance().load(gift.getSwfUrl(), FileLoader.TYPE_DEFAULT);
                }
            }
        } else if (IssueKey.ISSUE_CLEAN_SCREEN_MODE == key) {
            mGiftEffectFragment.stopGift();
            mGiftEffectFragment.showSwitch = false;
            mGuardButton.setVisibility(View.INVISIBLE);
        } else if (IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE == key) {
            mGiftEffectFragment.showSwitch = true;
            mGuardButton.setVisibility(View.VISIBLE);
        } else if (IssueKey.IM_SHARE_AWARDS_MSG.equals(key)) {
            // A share award adds a line only when the experience gain is above zero and the
            // nickname is not empty; the text is the nickname, a fixed prefix and the amount.
            ShareAwards shareAwards = (ShareAwards) value;
            String userNickName = shareAwards.getData().getName();
            String pre = "\u5206\u4eab\u76f4\u64ad\u95f4\u83b7\u5f97";
            String end = "";
            int exp = shareAwards.getData().getExp();
            if (exp > 0) {
                end = exp + "";
                if (!TextUtils.isEmpty(userNickName))
                    mIntegratedChatWindow.addMessage(userNickName + "  " + pre + end);
            }
        } else if (IssueKey.SLOT_WIN_ROOM.equals(key)) {
            // The prefix comes from a string resource filled with the cost name and the reward
            // name from the reward map. A missing nickname or reward name drops the event. When
            // the current user won, the bag gifts are requested again so the prize shows up.
            SlotWinResult.Data data = (SlotWinResult.Data) value;

            if (data.getUser() != null) {
                String userNickName = data.getUser().getNickName();
                String pre = getString(R.string.slot_win, Enums.HammerType.getCostName(data.getCost()));
                String end = (String) Enums.HammerType.getRewardNameMap().get(data.getRewardKey());

                if (TextUtils.isEmpty(userNickName) || TextUtils.isEmpty(end)) {
                    return;
                }

                GameTipString tipString = new GameTipString("  " + pre + end);
                From user = new From();
                user.setNickName(userNickName);
                user.setId(data.getUser().getId());
                user.setVipType(data.getUser().getVipType());
                user.setFinance(data.getUser().getFinance());
                tipString.setFrom(user);

                mIntegratedChatWindow.addMessage(tipString);

                if (data.getUser() != null && data.getUser().getId() == UserUtils.getUserId()) {
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS));
                }
            }
        } else if (IssueKey.SHOOT_WIN_ROOM.equals(key)) {
            ShootGameWinResult.Data data = (ShootGameWinResult.Data) value;
            String userNickName = data.getUser().getNickName();

            // The prefix stays empty when the cost has no name; the event is dropped only when the
            // nickname or the gift name is empty.
            String pre = "";
            String priceGiftName = Enums.ShootGame.getCostName(data.getCost());
            if (!TextUtils.isEmpty(priceGiftName)) {
                pre = getString(R.string.shoot_game_win, priceGiftName);
            }

            String end = Enums.ShootGame.getGiftName(data.getGiftName());

            String content = userNickName + "  " + pre + end;

            if (TextUtils.isEmpty(userNickName) || TextUtils.isEmpty(end)) {
                return;
            }

            {
                GameTipString tipString = new GameTipString("  " + pre + end);
                From user = new From();
                user.setNickName(userNickName);
                user.setId(data.getUser().getId());
                user.setVipType(data.getUser().getVipType());
                user.setFinance(data.getUser().getFinance());
                tipString.setFrom(user);
                mIntegratedChatWindow.addMessage(tipString);

                // A win by the current user requests the bag gifts again.
                if (data.getUser() != null && data.getUser().getId() == UserUtils.getUserId()) {
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS));
                }
            }
        } else if (IssueKey.ISSUE_MOBILE_LIVE_FREE_GIFT.equals(key)) {
            // The free gift line is always added. The animation dialog runs only when the current
            // user got the gift in this room; it flies from the positions of the bag button and
            // the meme image. Errors from the dialog are ignored, and the bag gifts are requested
            // either way.
            FreeGiftResult freeGiftResult = (FreeGiftResult) value;
            mIntegratedChatWindow.addMessage(freeGiftResult);


            if (UserUtils.getUserId() == freeGiftResult.getData().getUser().getId()
                    && LiveCommonData.getRoomId() == freeGiftResult.getData().getRoomId()) {
                View view = mMobileLiveBottomArea.findViewById(R.id.A042b014);
                int[] location = new int[2];
                view.getLocationOnScreen(location);

                View memeView = mMobileLiveBottomArea.findViewById(R.id.id_user_meme_img);
                int[] memeLocation = new int[2];
                memeView.getLocationOnScreen(memeLocation);

                try {
                    ShowFreeGiftDialog freeGiftDialog = new ShowFreeGiftDialog(getActivity());
                    freeGiftDialog.setGift(freeGiftResult.getData().getGift());
                    freeGiftDialog.setBagViewSize(view.getWidth(), view.getHeight());
                    freeGiftDialog.setBagPosition(location[0], location[1]);
                    freeGiftDialog.setMemePosition(memeLocation[0], memeLocation[1]);
                    freeGiftDialog.show();
                } catch (Exception ignored) {
                }
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS));
            }
        } else if (IssueKey.MESSAGE_PARSE_GOD_OF_WEALTH_MESSAGE.equals(key)) {
            RequestUtils.requestUserInfo(getActivity(), false, false, false, false, false, false);
        } else if (IssueKey.ISSUE_MOBILE_MOBILE_AUTH.equals(key)) {
            // An empty server message is replaced by a default text. The dialog cannot be
            // dismissed by back or by an outside tap, and its button shows progress, stores the
            // auth id and starts the verification request.
            final MobileAuth auth = (MobileAuth) value;
            String message = auth.getData().getMessage();
            if (TextUtils.isEmpty(message)) {
                message = getString(R.string.mobile_auth_dialog_default_message);
            }
            StandardPromptDialog dialog = new StandardPromptDialog(getActivity(),
                   () -> {
                        PromptUtils.showProgressDialog(getActivity(), getString(R.string.requesting));
                        mAuthId = auth.getData().getAuthId();
                        startGeeTestAuth();
                    });

            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setButtonText(getString(R.string.just_know_about_text));
            dialog.setMessage(message);
            try {
                dialog.show();
            } catch (Exception e) {
            }
        } else if (IssueKey.MESSAGE_PARSE_ADD_ADMIN.equals(key)) {
            // Admin changes add a chat line and request the audience list again, because that
            // result is stored as the admin data.
            mIntegratedChatWindow.addMessage(value);
            requestAudienceList();
        } else if (IssueKey.MESSAGE_PARSE_DEL_ADMIN.equals(key)) {
            mIntegratedChatWindow.addMessage(value);
            requestAudienceList();
        } else if (IssueKey.MESSAGE_PARSE_BROADCAST_NOTIFY.equals(key)) {
            // Broadcasts need the marquee setting. In show mode only broadcasts of this room are
            // added; viewers get all of them.
            if (LiveCommonData.isShowBroadcastMarquee()) {
                BroadCastModel broadCastModel = (BroadCastModel) value;
                if (mIsLiveShowMode) {
                    if (broadCastModel.getData().getRoomId() == LiveCommonData.getRoomId())
                        mIntegratedChatWindow.addMessage(value);
                } else {
                    mIntegratedChatWindow.addMessage(value);
                }
            }
        } else if (IssueKey.ISSUE_MOBILE_OPER_PANL_HIDDEN.equals(key)) {
            hiddenSelf(true);
        } else if (IssueKey.ISSUE_STAR_PK_PROGRESS_NOTIFY.equals(key)) {
            // A PK gift line appears only for progress on the star of this room and only when the
            // added juice is above zero.
            if (value instanceof PkProgressNotifyMessage) {
                PkProgressNotifyMessage pkProgressNotifyMessage = (PkProgressNotifyMessage) value;
                final String fromNickName = pkProgressNotifyMessage.getData().getNickName();
                final long juice = pkProgressNotifyMessage.getData().getIncJuice();
                if (pkProgressNotifyMessage.getData().getIncStarId() == LiveCommonData.getStarId() && juice > 0) {
                    mIntegratedChatWindow.addMessage(new SendGiftForPKMessage(fromNickName, juice));
                }
            }
        } else if (IssueKey.ISSUE_CHAT_WINDOW_MESSAGE.equals(key)) {
            mIntegratedChatWindow.addMessage(value);

        } else if (IssueKey.ISSUE_SPOOF_VIEW.equals(key)) {
            // A Spoof value adds a line with a fixed duration, while a SpoofInfoResult works out
            // the remaining time from the server clock.
            if (value instanceof Spoof) {
                String name = ((Spoof) value).getData().getName();
                String desc = name + "" + LiveCommonData.getStarName() + "，主播的直播界面将被遮盖05分00秒";
                mIntegratedChatWindow.addMessage(desc);
            } else if (value instanceof SpoofInfoResult) {
                SpoofInfoResult spoofInfoResult = (SpoofInfoResult) value;
                addSpoofMessage(spoofInfoResult);
            }
        } else if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            // Runs once per room because the flag is reset on each switch. A recommendation card
            // is added only when both its room id and its TTL are above zero; it is a
            // SendGiftModel with the action room_recommend.notify whose From copies the
            // recommended user's profile.
            if (mShowStarWelcomeMsg) {
                CommandCenter.instance().exeCommand(new Command(CommandID.SHOW_STAR_WELCOME_MSG, getActivity()));

                RoomStarResult.Data data = LiveCommonData.getStarInfoResult().getData();
                if (data.getRecommend().getId() > 0 && data.getRecommend().getTTL() > 0) {
                    SendGiftModel model = new SendGiftModel();
                    model.setAction("room_recommend.notify");
                    From from = new From();
                    from.setNickName(data.getRecommend().getNickName());
                    from.setPic(data.getRecommend().getPic());
                    from.setFinance(data.getRecommend().getFinance());
                    from.setCuteNum(data.getRecommend().getCuteNum());
                    from.setIsGuard(data.getRecommend().isGuard());
                    from.setHidden(data.getRecommend().isHidden());
                    from.setMVip(data.getRecommend().getMVip());
                    from.setMedalList(data.getRecommend().getMedalList());
                    from.setMvipIconId(data.getRecommend().getMvipIconId());
                    from.setType(0);
                    model.getData().setFrom(from);
                    model.getData().setRoomId(data.getRecommend().getId());
                    mIntegratedChatWindow.addMessage(model);
                }
                mShowStarWelcomeMsg = false;
            }
            if (UserUtils.isAlreadyLogin() && Cache.getUserInfo().getData().isWithinSevenDays()
                    && UserUtils.getUserId() != LiveCommonData.getStarId()) {//7天内注册的用户, 且不在自己的直播间
                // The guide is shown at most once per calendar day: the stored timestamp is
                // checked with isToday, the guide is posted six seconds later, and the current
                // time is written back at once.
                long userGuidCont = Preferences.getLong("user_guide_cont", 0L);
                if (userGuidCont == 0 || !TimeUtils.isToday(userGuidCont)) {// 不是同一天提示
                    mUpdateHandler.sendEmptyMessageDelayed(SHOW_USER_GUIDE, 6 * 1000);
                    Preferences.edit().putLong("user_guide_cont", System.currentTimeMillis()).commit();
                    mMobileLiveTitleView.isNewUser = true;
                }
            }
        } else if (IssueKey.MESSAGE_TEMPLATE.equals(key)) {
            final MessageTemplate messageTemplate = (MessageTemplate) value;
            // Only type 0 templates are shown.
            if (messageTemplate.getType() == 0) {
                //来源为11的消息延迟5秒显示
                if (messageTemplate.getSource() == 11) {
                    mUpdateHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIntegratedChatWindow.addMessage(messageTemplate);
                        }
                    }, 5 * 1000);
                } else {
                    mIntegratedChatWindow.addMessage(messageTemplate);
                }
            }
        } else if (IssueKey.WEB_SOCKET_RECONNECT.equals(key)) {
            mIntegratedChatWindow.addMessage(value);
        } else if (IssueKey.SHUTUP_ROOM_MESSAGE.equals(key)) {
            mIntegratedChatWindow.addMessage(value);
        } else if (IssueKey.RECOVER_SHUT_UP.equals(key)) {
            mIntegratedChatWindow.addMessage(getString(R.string.recover_prompt));
        } else if (IssueKey.ISSUE_MOBILE_SHOW_JOIN_GROUP_TIP.equals(key)) {
            mIntegratedChatWindow.addMessage(new JoinGroupTipString(getString(R.string.love_group_chat_tip)));
        } else if (IssueKey.ROOM_ILLEGAL_FORCE_CLOSE.equals(key)) {
            // The live is closed only when the force-close target equals the current room id.
            ForceCloseModel model = (ForceCloseModel) value;
            if (model != null && model.getData().getUserId() == LiveCommonData.getRoomId()) {
                closeLive();
            }
        }else if (IssueKey.FORCE_KISS_ING_MESSAGE.equals(key)) {
            // Accepts a full ForceKissMessage or a bare ForceKissBean. A bare bean is wrapped and,
            // only while the kiss layout has no tag, adds a line with its remaining time (seconds
            // times 1000, formatted). The tag is then set, so later beans add no line.
            if (value == null) return;
            ForceKissMessage forceKissMessage = null;
            ForceKissBean forceKissBean = null;
            if (value instanceof ForceKissMessage) {
                forceKissMessage = (ForceKissMessage) value;
            } else if (value instanceof ForceKissBean) {
                forceKissMessage = new ForceKissMessage();
                ForceKissMessage.DataDBean dataDBean = new ForceKissMessage.DataDBean();
                dataDBean.setForce_kiss((ForceKissBean) value);
                forceKissMessage.setData_d(dataDBean);
                if (mKissLayout.getTag() == null) {
                    mKissLayout.setTag("is_show");
                    String name = dataDBean.getForce_kiss().getNickname();
                    String desc = name + "" + AppUtils.formatTime((long) (dataDBean.getForce_kiss().getExpires_sec() * 1000)) + "，主播心动的无法说话";
                    mIntegratedChatWindow.addMessage(desc);
                }
            }
            if (forceKissMessage == null) return;
            // The latest bean is kept for the hint. No bean, or zero or negative seconds, sets
            // volume back to 100, stops the countdown and hides the layout. Otherwise playback is
            // muted, the arrival time is stored on the bean and the countdown starts.
            forceKissBean = forceKissMessage.getData_d().getForce_kiss();
            kissBean = forceKissBean;
            if (forceKissBean == null || forceKissBean.getExpires_sec() <= 0) { //不播放
                ZegoApiManager.getInstance().getZegoLiveRoom().setPlayVolume(100);
                mCountdownView.stop();
                mKissLayout.setVisibility(View.GONE);
            } else {
                ZegoApiManager.getInstance().getZegoLiveRoom().setPlayVolume(0);
                forceKissBean.setCurrentTime(System.currentTimeMillis());
                mKissLayout.setVisibility(View.VISIBLE);
                setCountDownForKissLayout(forceKissBean.getExpires_sec());
            }
        }
    }

    /**
     * Converts seconds to milliseconds, so 30 becomes 30000, and restarts a running countdown
     * instead of starting a second one. The product is int arithmetic and goes past the int range
     * above 2147483 seconds.
     */
    private void setCountDownForKissLayout(int expiresSec) {
        mKissCountDownLayout.setVisibility(View.VISIBLE);
        if (mCountdownView.isRunning()) {
            mCountdownView.restart(expiresSec * 1000);
        } else {
            mCountdownView.start(expiresSec * 1000);
        }
    }


    /**
     * Sends the first-talk request only when the flag is set and the message came from the current
     * user. The flag is cleared right after the request is sent and does not wait for the reply,
     * so at most one request goes out; both callbacks ignore the outcome.
     */
    private void sendGroupFirstGroupIfNeed(ReceiveModel sendMessage) {
        if (LiveCommonData.isFirstTalk() &&
                sendMessage.getFrom().getId() == UserUtils.getUserId()) { //并且是自己给主播发言才发请求
            LoveGroupApi.sendFirstTalkToServer(new
                    RequestCallback<GroupFirstTalkResult>() {
                        @Override
                        public void onRequestSuccess(GroupFirstTalkResult result) {
                        }

                        @Override
                        public void onRequestFailure(GroupFirstTalkResult result) {
                        }
                    });
            LiveCommonData.setFirstTalk(false);
        }
    }

    /**
     * Server time comes as hexadecimal seconds and is turned into milliseconds, so "1f4" gives
     * 500000 ms. One second is added, the sum is subtracted from the spoof end time, and the
     * formatted difference loses its colons before it goes into the line. A failed time request
     * adds nothing.
     */
    private void addSpoofMessage(final SpoofInfoResult spoofInfoResult) {
        //1。获取当前时间
        PublicAPI.timeStamp().execute(new RequestCallback<TimeStampResult>() {
            @Override
            public void onRequestSuccess(TimeStampResult result) {
                long nowTimeStamp = Long.parseLong(result.getHexTimeStamp(), 16) * 1000;
                //2。算时间差
                nowTimeStamp = nowTimeStamp + 1000;
                long time1 = spoofInfoResult.getData().getTime();
                long timeForSpoof = time1 - nowTimeStamp;//时间差
                //3。转换时间差
                String timeStr = TimeUtils.formatTime(timeForSpoof);
                timeStr = timeStr.replace(":", "");
                //4。替换动态资源
                String name = spoofInfoResult.getData().getName();
                String desc = name + "" + LiveCommonData.getStarName() + "，主播的直播界面将被遮盖" + timeStr + "";

                mIntegratedChatWindow.addMessage(desc);
            }

            @Override
            public void onRequestFailure(TimeStampResult result) {
            }
        });
    }

    /**
     * Hiding uses INVISIBLE so the layout keeps its space. Showing also makes the title visible
     * again, because closeLive may have hidden it.
     */
    private void hiddenSelf(boolean hidden) {
        if (hidden) {
            mRootView.setVisibility(View.INVISIBLE);
        } else {
            mRootView.setVisibility(View.VISIBLE);
            mMobileLiveTitleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the first 100 audience entries from offset 0 and stores the result as the admin data
     * in LiveCommonData; a failure changes nothing.
     */
    public void requestAudienceList() {
        LiveAPI.audience(LiveCommonData.getRoomId(), 0, 100).execute(new RequestCallback<AudienceListResult>() {
            @Override
            public void onRequestSuccess(AudienceListResult result) {
                LiveCommonData.setAdminResult(result);
            }

            @Override
            public void onRequestFailure(AudienceListResult result) {
            }
        });
    }

    private void openGtTest(Context context, String gt, String challenge, boolean success) {
        // The verification URL is the API base joined with the geetest path by "/".
        String geetestUrl = StringUtils.join("/", new Object[]{APIConfig.getApiUrl(), "authcode/geetest3"});
        final GT3GeetestUtilsBind utils = GeeVerifyUtils.getInstance().getGeetestUtils();
        if (utils != null) {
            utils.a(context, geetestUrl, "",
                    null, new GT3GeetestBindListener() {

                        @Override
                        public void a(String message) {

                        }

                        // Both this override and c(String) only close the progress dialog.
                        @Override
                        public void a() {
                            PromptUtils.dismissProgressDialog();
                        }

                        @Override
                        public void a(JSONObject jsonObject) {

                        }

                        @Override
                        public Map<String, String> b() {
                            return new HashMap<String, String>();
                        }

                        @Override
                        public void c(String s) {
                            PromptUtils.dismissProgressDialog();
                        }

                        @Override
                        public boolean c() {
                            return true;
                        }

                        // Only a verified result goes on. The three result fields are read from
                        // the JSON data, version "3.0" is added, and the mobile auth request is
                        // sent with the star id and mAuthId. A JSON error shows a toast and sends
                        // nothing.
                        @Override
                        public void a(boolean verified, String data) {
                            if (verified) {
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("geetest_challenge", jsonObject.getString("geetest_challenge"));
                                    params.put("geetest_validate", jsonObject.getString("geetest_validate"));
                                    params.put("geetest_seccode", jsonObject.getString("geetest_seccode"));
                                    params.put("geetest_v", "3.0");
                                    PromptUtils.showProgressDialog(getActivity(), getString(R.string.requesting));
                                    UserSystemAPI.requestMobileAuth(UserUtils.getAccessToken(), LiveCommonData.getStarId(), mAuthId,
                                            params).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<BaseResult>() {
                                        @Override
                                        public void onRequestSuccess(BaseResult result) {
                                            // On success the progress closes and mAuthId goes back
                                            // to 0. On failure mAuthId is also cleared and a
                                            // non-cancelable one-button dialog is shown, with any
                                            // error from it ignored.
                                            utils.a();
                                            PromptUtils.dismissProgressDialog();
                                            mAuthId = 0;
                                        }

                                        @Override
                                        public void onRequestFailure(BaseResult result) {
                                            PromptUtils.dismissProgressDialog();
                                            mAuthId = 0;
                                            try {
                                                StandardPromptDialog abDialog;
                                                abDialog = new StandardPromptDialog(getActivity(), null);
                                                abDialog.setCancelable(false);
                                                abDialog.setCanceledOnTouchOutside(false);
                                                abDialog.setMessage((CharSequence) String.format("", result.getCode()));
                                                abDialog.setButtonText(getString(R.string.just_know_about_text));
                                                abDialog.show();
                                            } catch (Exception e2) {
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    PromptUtils.showToast("");
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void a(int i) {

                        }

                        @Override
                        public Map<String, String> d() {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("testkey", "12315");
                            return params;
                        }

                        @Override
                        public void b(String s) {
                            // Calls utils.b() only when the received string is empty.
                            if (TextUtils.isEmpty(s)) {
                                utils.b();
                            }
                        }

                        @Override
                        public void b(JSONObject jsonObject) {

                        }
                    });
            utils.a(true);
        }
    }

    /**
     * Asks the server for verification data for the current star. Success needs a non-empty
     * challenge and gt and an open flag; any exception while reading them counts as failure and
     * ends with a toast and a closed progress dialog. A success flag of 1 is passed on as true.
     */
    private void startGeeTestAuth() {
        UserSystemAPI.requestGeeTestInfo(UserUtils.getAccessToken(), LiveCommonData.getStarId()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<GeeTestInfoResult>() {
            @Override
            public void onRequestSuccess(GeeTestInfoResult result) {
                boolean success = false;
                String challenge = null;
                String gt = null;
                int successFlag = 0;
                boolean showFlag = false;
                try {
                    showFlag = result.getData().isOpen();
                    challenge = result.getChallenge();
                    gt = result.getGt();
                    successFlag = result.getSuccess();
                    success = !TextUtils.isEmpty(challenge) && !TextUtils.isEmpty(gt);
                } catch (Exception e) {
                    success = false;
                }
                if (!success || !showFlag) {
                    PromptUtils.showToast("获取验证信息无效");
                    PromptUtils.dismissProgressDialog();
                    return;
                }

                openGtTest(getActivity(), gt, challenge, successFlag == 1);
            }

            @Override
            public void onRequestFailure(GeeTestInfoResult result) {
                PromptUtils.showToast(String.format("", result.getCode()));
                PromptUtils.dismissProgressDialog();
            }
        });
    }


    /**
     * Finds the sent gift in the cached mobile gift list by id and downloads its animation file. A
     * name ending in .html goes to the HTML cache, one ending in .zip to the zip cache, and any
     * other ending leaves the path empty; x.zip ends up as the zip cache path, a separator and
     * x.zip. The loop does not stop at a match, so duplicate ids download again.
     */
    public void startGiftFlash(SendGiftModel model) {
        if (Cache.getMobileGiftList() != null) {
            List<MobileGiftListResult.MobileGift> normalGiftList = Cache.getMobileGiftList().getData().getMobileList();
            Gift gift = model.getData().getGift();
            for (int i = 0; i < normalGiftList.size(); i++) {
                MobileGiftListResult.MobileGift tempGift = normalGiftList.get(i);
                if (tempGift.getId() == gift.getId()) {
                    String url = tempGift.getSwfUrl();
                    if (!StringUtils.isEmpty(url)) {
                        String key = UrlUtils.getFileName(url);
                        if (!StringUtils.isEmpty(key)) {
                            String pullPath = "";
                            if (key.endsWith(".html")) {
                                pullPath = ShowConfig.getHtmlCachePath() + File.separator + key;
                            } else if (key.endsWith(".zip")) {
                                pullPath = ShowConfig.getZipCachePath() + File.separator + key;
                            }
                            DownloadManager.getInstance().download(url, pullPath,
                                    new SwfInfo(url, pullPath, SwfInfo.TAG_GIFT));
                        }
                    }
                }
            }
        }
    }


    /**
     * Errors from building or showing the dialog are ignored, for example when the activity is no
     * longer usable.
     */
    public void showSingleButtonDialog(String content) {
        try {
            StandardPromptDialog abDialog = new StandardPromptDialog(getActivity(), null);
            abDialog.setMessage(content);
            abDialog.setButtonText(getString(R.string.just_know_about_text));
            abDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Three cases: closing only the input hides the soft keyboard when the chat input is showing;
     * show mode asks for confirmation; viewers see the close guide when LiveGuideHelper asks for
     * it, otherwise the activity finishes and an analytics event is logged.
     */
    @Override
    public void onLiveCloseRequested(boolean onlyCloseInput) {
        if (onlyCloseInput) {
            if (LiveCommonData.isShowChatInput() && InputMethodUtils.isShowing()) {
                InputMethodUtils.hideSoftInput(mMobileLiveBottomArea.findViewById(R.id.input_box));
            }
        } else if (mIsLiveShowMode) {
            showCloseConfirmDialog();
        } else {
            if (LiveGuideHelper.shouldShowGuide(getActivity())) {
                LiveGuideHelper helper = new LiveGuideHelper(getActivity());
                helper.showGuide(LiveGuideHelper.TYPE_CLOSE_LIVE);
            } else {
                getActivity().finish();
                MobclickAgent.onEvent(getActivity(), "", "");
            }
        }
    }

    /**
     * Confirming closes the live. The activity finishes only when LiveShowInBeautyFaceFragment
     * reports that no live took place.
     */
    private void showCloseConfirmDialog() {
        StandardDialog dialog = new StandardDialog(getActivity());
        dialog.setTitleText(R.string.stop_live_dialog_title);
        dialog.setContentText(R.string.stop_live_dialog_content);
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeLive();
                if (!LiveShowInBeautyFaceFragment.getmLived()) {
                    getActivity().finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Broadcasts the video-phone close, sends the stop request and ignores its result, and logs an
     * analytics event. In show mode with a started live it also shows the closed-state view, hides
     * the show controls and the title, and leaves show mode. LiveCommonData.onLiveClosed runs last
     * in every case.
     */
    public void closeLive() {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_CLOSE_VIDEO_PHONE);
        LiveAPI.stopLiveShow(UserUtils.getAccessToken(), UserUtils.getUserId()).executeWithToken(UserUtils.getAccessToken(),new RequestCallback<BaseResult>() {
            @Override
            public void onRequestSuccess(BaseResult result) {

            }

            @Override
            public void onRequestFailure(BaseResult result) {

            }
        });
        MobclickAgent.onEvent(getActivity(), "\u8fdb\u884c\u624b\u673a\u76f4\u64ad", "");
        if (mIsLiveShowMode) {
            if (LiveShowInBeautyFaceFragment.getmLived()) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_CLOSED_STATE_VIEW);
                mMobileLiveBottomArea.setHideShowView(View.INVISIBLE);
                mMobileLiveBottomArea.hideShowLayout();
                mMobileLiveTitleView.setVisibility(View.INVISIBLE);
                LiveShowInBeautyFaceFragment.setIsShowing(false);
                mIsLiveShowMode = false;
            }
        }
        LiveCommonData.onLiveClosed();
    }

    /**
     * Tracks the livingEnd event with app version, channel and platform only when a user id above
     * zero is set, and flushes it at once; errors are printed.
     */
    private void reportLiveCloseToSensor() {
        try {
            JSONObject properties = new JSONObject();
            if (UserUtils.getUserId() > 0) {
                properties.put(SensorsConfig.PROPERTY_APP_VERSION, EnvironmentUtils.GeneralParameters.getAppVersion());
                properties.put(SensorsConfig.PROPERTY_CHANNEL, EnvironmentUtils.Config.getChannel());
                properties.put("", "Android");
                SensorsUtils.track("livingEnd", properties);
                SensorsUtils.INSTANCE.flush();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Red packet info is always requested for the current room id.
     */
    private void getRedPacketInfo() {
        RequestUtils.requestRedPacketInfo(LiveCommonData.getRoomId());
    }

    private void restoreToDefault() {
        if (mMobileLiveTitleView != null)
            mMobileLiveTitleView.restoreToDefault();
    }

    private void sendStarInfoRequest() {
        if (mMobileLiveTitleView != null)
            mMobileLiveTitleView.sendStarInfoRequest();
    }

    private void refreshTopAudienceList() {
        if (mMobileLiveTitleView != null)
            mMobileLiveTitleView.refreshTopAudienceList();
    }

    /**
     * Unlike the interface overload, this one skips a missing title view.
     */
    public void setTitleShowAlpha(float alpha) {
        if (mMobileLiveTitleView != null)
            mMobileLiveTitleView.setAlpha(alpha);
    }

    private void clearAllMessage() {
        if (mIntegratedChatWindow != null) {
            mIntegratedChatWindow.clearMessages();
        }

        if (mPrivateChatView != null) {
            mPrivateChatView.clearMessages();
        }
    }


    private void removeGiftComboQueueView() {
        if (mGiftComboQueueLayout != null) {
            mGiftComboQueueLayout.removeAllViews();
        }
    }

    /**
     * Only when private chat is open and the touch lies above the top of the chat view does this
     * switch back to public chat without animation and return true, so the caller can take the
     * touch.
     */
    public boolean checkBottomAreaSwitchChatMode(float touchY) {
        if (mMobileLiveBottomArea != null && mMobileLiveBottomArea.isPrivateChat()
                && touchY < mMobileLiveBottomArea.getChatViewTop()) {
            mMobileLiveBottomArea.switchChatMode(false, false);
            return true;
        }
        return false;
    }

    /**
     * Same switch without the position check; returns true only if private chat was open.
     */
    public boolean checkBottomAreaSwitchChatMode() {
        if (mMobileLiveBottomArea != null && mMobileLiveBottomArea.isPrivateChat()) {
            mMobileLiveBottomArea.switchChatMode(false, false);
            return true;
        }
        return false;
    }

    public void setBottomAreaSwitchChatMode(boolean switchPrivate, boolean animation) {
        if (mMobileLiveBottomArea != null) {
            mMobileLiveBottomArea.switchChatMode(switchPrivate, animation);
        }
    }


    /**
     * Results go to the bottom area only; the base implementation is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mMobileLiveBottomArea != null) {
            mMobileLiveBottomArea.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns whether the bottom area used the back press. When it did, CUSTOM_INPUT_METHOD_CLOSED
     * is broadcast.
     */
    public boolean requestActivityBackKeyPress() {
        if (mMobileLiveBottomArea != null) {
            boolean isInputAreaVisible = mMobileLiveBottomArea.requestActivityBackKeyPress();
            if (isInputAreaVisible) {
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CUSTOM_INPUT_METHOD_CLOSED);
            }
            return isInputAreaVisible;
        }
        return false;
    }

    /**
     * Resets state for a new room: private chat hidden, gift effects stopped, PK view hidden,
     * welcome flag restored, chats and combo views cleared, then room data requested again. The
     * SWITCH_STAR_IN_LIVE broadcast has no value, so this fragment's own handler clears the chats
     * a second time and switches chat mode.
     */
    public void playRoom(int roomId) {
        if (mMobileLiveBottomArea != null)
            mMobileLiveBottomArea.hidePrivateChatView();
        if (mGiftEffectFragment != null) {
            mGiftEffectFragment.stopGift();
        }
        if (mMobileLiveBottomArea != null) {
            mMobileLiveBottomArea.setPkViewVisibility(View.GONE);
        }

        mShowStarWelcomeMsg = true;
        clearAllMessage();
        removeGiftComboQueueView();
        requestAudienceList();
        restoreToDefault();
        sendStarInfoRequest();
        refreshTopAudienceList();

        if (mMobileLiveTitleView != null) {
            mMobileLiveTitleView.upFreeGiftButton();
            mMobileLiveTitleView.removeFavGuideMessage();
            mMobileLiveTitleView.updateNotice();
        }

        // Announces the switch, requests guards for the new room, and sets the volume back to 100
        // in case a forced kiss had muted it.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SWITCH_STAR_IN_LIVE);
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ROOM_GUARDS, LiveCommonData.getRoomId()));

        ZegoApiManager.getInstance().getZegoLiveRoom().setPlayVolume(100);
    }

    /**
     * Same reset as playRoom, but it also collapses the chat mode, and it does not stop gift
     * effects, hide private chat, refresh the top audience or update the notice.
     */
    public void onNewIntent() {
        if (mMobileLiveBottomArea != null)
            mMobileLiveBottomArea.setPkViewVisibility(View.GONE);
        mShowStarWelcomeMsg = true;
        clearAllMessage();
        setBottomAreaSwitchChatMode(false, true);//每次切换直播间都要关闭公聊展开状态
        removeGiftComboQueueView();
        requestAudienceList();
        restoreToDefault();
        sendStarInfoRequest();
        if (mMobileLiveTitleView != null) {
            mMobileLiveTitleView.upFreeGiftButton();
            mMobileLiveTitleView.removeFavGuideMessage();
        }

        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.SWITCH_STAR_IN_LIVE);
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ROOM_GUARDS, LiveCommonData.getRoomId()));

        ZegoApiManager.getInstance().getZegoLiveRoom().setPlayVolume(100);
    }

    /**
     * Cancels every pending mUpdateHandler task, including delayed chat lines, then clears the
     * chats, stops gift effects and releases the title view.
     */
    public void release() {
        mUpdateHandler.removeCallbacksAndMessages(null);
        clearAllMessage();
        if (mGiftEffectFragment != null) {
            mGiftEffectFragment.stopGift();
        }
        if (mMobileLiveTitleView != null) {
            mMobileLiveTitleView.release();
        }
    }

    /**
     * Returns 0 when the bottom area does not exist.
     */
    public float getChatViewBottom() {
        return mMobileLiveBottomArea != null ? mMobileLiveBottomArea.getChatViewBottom() : 0;
    }

    /**
     * Forwards to the bottom area and does nothing when it does not exist.
     */
    public void resendSmsCode(Map<String, Object> params) {
        if (mMobileLiveBottomArea != null) {
            mMobileLiveBottomArea.resendSmsCode(params);
        }
    }

    /**
     * The bottom area decides whether to show the phone-binding dialog based on its own permission
     * check.
     */
    public void showBindPhondDlg() {
        if (mMobileLiveBottomArea != null) {
            mMobileLiveBottomArea.showBindPhondDlgIfHadPermission();
        }
    }
}
