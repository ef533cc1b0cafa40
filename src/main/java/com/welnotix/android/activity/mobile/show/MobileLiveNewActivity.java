/*
 * Runs a live-room screen for phone-format streams, where the viewer can swipe vertically between
 * hot rooms. onCreate picks the video player backend, loads the launching intent into the static
 * LiveCommonData, places the video, gift-effect and message fragments, and seeds the swipe view
 * from a cached hot-room list before a fresh list arrives. Other components talk to this screen by
 * posting IssueKey notifications, which onDataChanged turns into dialogs, game windows, theme
 * changes and layout updates; a swipe or a new intent rewrites the room state and re-broadcasts it
 * the same way. A chain of pay-count commands, each tagged with an action string and answered
 * through ISSUE_GET_USER_PAYCOUNT_SUCCESS, decides when recharge dialogs appear. finish and
 * onDestroy undo the registrations, handlers and dialogs set up here.
 */
package com.welnotix.android.activity.mobile.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnotix.android.Application;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.data.BagGift;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.ChargeGiftlResult;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.RecommendStatusResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.fragment.live.GiftEffectitveNewFragment;
import com.welnotix.android.fragment.live.IJKPlayerManager;
import com.welnotix.android.fragment.live.MessageControlFragment;
import com.welnotix.android.fragment.live.VideoFragment;
import com.welnotix.android.fragment.live.mobile.MobileCloseVideoStateFragment;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.base.CallMonitor;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.live.LiveIntentBuilder;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.framework.support.im.ImHelper;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.LiveWatchTimeRecoder;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.helper.UserTaskManager;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.theme_manager.OnThemeChangeObserver;
import com.welnotix.android.theme_manager.ThemeColor;
import com.welnotix.android.theme_manager.ThemeEnum;
import com.welnotix.android.theme_manager.ThemeManager;
import com.welnotix.android.utils.GameUtils;
import com.welnotix.android.utils.LiveRoomDialogUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.KeyboardHeightObserver;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.common.LiveRoomVerticalScrollableViewGroup;
import com.welnotix.android.widget.dialog.ChargeGiftDialog;
import com.welnotix.android.widget.dialog.CommonPayDialog;
import com.welnotix.android.widget.dialog.FreeGiftDialog;
import com.welnotix.android.widget.dialog.HistoryRankDialog;
import com.welnotix.android.widget.dialog.LiveRankDialog;
import com.welnotix.android.widget.dialog.LoveGroupRankDialog;
import com.welnotix.android.widget.dialog.MentorReceiveDialog;
import com.welnotix.android.widget.dialog.MobileRecommendDialog;
import com.welnotix.android.widget.dialog.OffitialNoticeDialog;
import com.welnotix.android.widget.dialog.PayLiveDialog;
import com.welnotix.android.widget.dialog.PrivilegeDialog;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.welnotix.android.widget.live.CommandBoxView;
import com.welnotix.android.widget.live.bottom.OperControlBottomVew;
import com.welnotix.android.widget.live.gift.GiftListDialog;
import com.welnotix.android.widget.live.title.LiveTitleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements five listener interfaces: call-state changes are forwarded as notifications, data
 * changes arrive in onDataChanged, keyboard heights come from KeyboardHeightProvider (the callback
 * body is empty), and room swipes land in onRoomChanged.
 */
public class MobileLiveNewActivity extends BaseActivity
        implements View.OnClickListener, CallMonitor.OnCallStateChangeListener, OnDataChangeObserver, KeyboardHeightObserver, LiveRoomVerticalScrollableViewGroup.OnRoomChangedListener {

    /**
     * Action tags passed as the Command argument of REQUEST_USER_PAYCOUNT and read back from
     * PayCountResult.getAction(); onDataChanged compares them with equals, so each of the three
     * values must stay distinct.
     */
    public static final String checkShowFirstChargeDlg = "checkShowFirstChargeDlg";               //进入房间请求充值记录接口, 如果用户未进行首次充值, 则15秒后进行第二次请求
    public static final String checkShowFirstChargeDlg_dely = "checkShowFirstChargeDlg_dely";       //延迟后的第二次请求
    public static final String sendgiftAfterFirstCharge = "sendgiftAfterFirstCharge";              //送礼后的请求

    /**
     * Static, so it is shared by every instance of this screen; while it is true,
     * ISSUE_OPEN_HIBRID_WINDOW requests are ignored, and onDestroy resets it to false.
     */
    public static boolean isSendMsgShow;

    /**
     * Filled lazily in initLayout from getSupportFragmentManager; other fragment work in this
     * class calls getSupportFragmentManager directly.
     */
    private FragmentManager mFragmentManager;

    @BindView(R.id.id_oper_bottom_view)
    OperControlBottomVew mOperControlBottomVew;

    /**
     * The three fragments are created fresh on each initLayout call; the message fragment is also
     * registered as a theme observer and opens the red packet dialog from showRedPacketStarIfNeed.
     */
    private GiftEffectitveNewFragment mGiftEffrectFragment;
    private VideoFragment mVideoFragment;
    private MessageControlFragment mMessageControlFragment;

    @BindView(R.id.id_title_view)
    LiveTitleView mLiveTitleView;
    @BindView(R.id.root_view)
    RelativeLayout mRootView;
    @BindView(R.id.id_gift_eff_fragment)
    FrameLayout mGiftFragment;
    @BindView(R.id.id_message_control_fragment)
    FrameLayout mMessageControlLayout;
    @BindView(R.id.game_play_layout)
    FrameLayout mGamePlayLayout;
    @BindView(R.id.command_box_view)
    CommandBoxView mCommandBoxView;

    /**
     * Created on the first gift request and kept for reuse; finish releases it and sets it to
     * null.
     */
    private GiftListDialog mGiftListDialog;
    private CommonPayDialog mCommonPayDialog;
    private PrivilegeDialog mPrivilegeDialog;
    private OffitialNoticeDialog mOffitialNoticeDialog;
    /**
     * Reused by showChargeGiftDlg, but the delayed send-gift path in onDataChanged replaces it
     * with a new instance each time it fires.
     */
    private ChargeGiftDialog mChargeGiftDialog;
    private FreeGiftDialog mFreeGiftDialog;

    /**
     * Gates creation of the closed-stream fragment: showMobileCloseVideoState clears it after
     * creating the fragment, and onRoomChanged sets it back to true so each room can show it once.
     */
    private boolean isInitShowVideoStateFragmentFlag = true;
    /**
     * True once the official notice has been shown, or when the entry source flags read in
     * disallowShowOfficialPlanIfNeed suppress it; showGMDialogIfNeed shows nothing while it is
     * true.
     */
    private boolean mHasShowedGMDlg = false;
    /**
     * Set from each pay-count result (true when the count is 0) and cleared by any pay success
     * listener, ISSUE_CLOSE_RECHARGE or ISSUE_PAY_SUCCESS_NOTIFY; the recharge dialog paths check
     * it before showing.
     */
    private boolean mIsFirstChargeUser = false;

    /**
     * Bound in initLayout; it holds the hot-room list, limits the touch area through setTouchMaxY,
     * and raises onRoomChanged when the viewer swipes to another room.
     */
    private LiveRoomVerticalScrollableViewGroup mVerticalScrollView;
    private MobileCloseVideoStateFragment mMobileCloseVideoStateFragment;

    private ThemeManager mThemeManager;
    private PayLiveDialog mPayLiveDialog;

    private KeyboardHeightProvider mKeyboardHeightProvider;

    /**
     * Carries the watch-time task, the scroll re-centring runnable and the delayed recharge steps;
     * onDestroy removes all its callbacks and sets it to null.
     */
    private Handler mHandler = new Handler();
    /**
     * Used only to post the delayed back-to-previous-room notification in onNewIntent; cleared and
     * set to null in onDestroy.
     */
    private Handler mKeyboardHandler = new Handler();

    private Runnable mMessageControlLayoutRunnable;

    /**
     * Created on the first bind-phone request with type BIND_MOBILE and reused afterwards.
     */
    private VerifyMobileDialog verifyMobileDialog;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; initShakeGiftSP compares against it to reset the daily
     * counters.
     */
    private static final long ONE_DAY_TIME = 24 * 60 * 60 * 1000;

    /**
     * 音频管理
     */
    private AudioManager mAudioMgr;
    /**
     * 系统最大音量
     */
    private int maxVolume;
    /**
     * 每调节一次音量增加大小
     */
    private int stepVolume;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The player backend is chosen before anything else; with IJK off, the Zego SDK is
        // initialised and loopback turned off before any fragment can start a stream.
        UserUtils.useIjkPlayer = PropertiesUtils.isUseIjkPlayer();
        UserTaskManager.instance().setWatching(true);
        if (!UserUtils.useIjkPlayer) {
            ZegoApiManager.getInstance().initSdk();
            ZegoApiManager.getInstance().getZegoLiveRoom().enableLoopback(false);
        }

        // Created before initLayout, which registers the bottom bar, background, title view and
        // message fragment as its observers.
        mThemeManager = new ThemeManager();
        super.onCreate(savedInstanceState);
        // Resets the daily counters in Preferences when more than one day has passed since the
        // last reset.
        initShakeGiftSP();
        setContentView(R.layout.layout_live_mobile_new);
        //内容布局延伸到虚拟导航键区域
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // Must follow setContentView, because the bound views only exist once the layout is
        // inflated; mRootView is padded a few lines below.
        ButterKnife.bind(this);
        // Observers are registered before the room data is loaded, so notifications raised during
        // setup are not missed.
        registerDataObserver();
        // Must run before disallowShowOfficialPlanIfNeed and the tracking calls, which read the
        // room fields it loads from the intent.
        initLiveCommonData();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mKeyboardHeightProvider = new KeyboardHeightProvider(this);
        // Reads the platform status-bar height dimension and uses it as the root's top padding, so
        // content starts below the status bar.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusHeight = getResources().getDimensionPixelSize(id);
        mRootView.setPadding(0, statusHeight, 0, 0);
        mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // stepVolume is one fifteenth of the stream maximum under integer division; for example, a
        // maximum of 15 gives a step of 1, and a maximum of 30 gives 2.
        maxVolume = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        stepVolume = maxVolume / 15;
        // initLayout must run before prepareHotLiveRoom, because the hot-room callback
        // dereferences mVerticalScrollView, which initLayout assigns.
        this.initLayout();
        this.requestPermission();
        prepareHotLiveRoom();
        SensorsUtils.getInstance().trackEnterRoom();
        // Starts the recharge chain: the pay-count answer, tagged checkShowFirstChargeDlg, comes
        // back later through onDataChanged.
        checkShowFirstChargeDlg();
        startUserTaskIfNeed();
        disallowShowOfficialPlanIfNeed();
        // Room and watch start times get separate currentTimeMillis calls, so they can differ by a
        // few milliseconds; onRoomChanged later resets only the room time.
        LiveWatchTimeRecoder.setRoomStartTime(System.currentTimeMillis());
        LiveWatchTimeRecoder.setWatchStartTime(System.currentTimeMillis());

        ImHelper.Companion.enterRoom();

        // Starting the keyboard provider is posted to the root view so it runs after the current
        // setup pass; onWindowFocusChanged starts it again on each focus change.
        mRootView.post(new Runnable() {
            @Override
            public void run() {
                mKeyboardHeightProvider.start();
            }
        });

    }

    /**
     * Example: with no stored time the default is 0, so the difference exceeds one day and all
     * three keys are reset. Each put is committed on its own editor, so the writes are synchronous
     * and happen in sequence.
     */
    private void initShakeGiftSP() {
        long preRefreshTime = Preferences.getLong("a_day_time", 0L);
        if (System.currentTimeMillis() - preRefreshTime > ONE_DAY_TIME) {
            Preferences.edit().putLong("a_day_time", System.currentTimeMillis()).commit();
            Preferences.edit().putBoolean("is_click_gift", false).commit();
            Preferences.edit().putInt("show_shake_number", 0).commit();
        }
    }

    private long refreshTimeDuration = 5 * 60 * 1000l;
    /**
     * The first tick is 1 second after entering; ticks only start if the manager reports remaining
     * time above zero.
     */
    private void startUserTaskIfNeed() {
        //开始不间断统计直播间时长
        UserTaskManager.instance().setStartTime(System.currentTimeMillis());
        boolean isTaskEnabled = UserTaskManager.instance().getRemainingTime() > 0;
        if(isTaskEnabled) {
            LogUtils.d("UserTaskManager", "直播间开始统计观看时长...");
            mHandler.postDelayed(userTask, 1000);
        }
    }

    /**
     * Re-posts itself every 3 seconds while remaining time stays positive, and stops once it
     * reaches zero or onDestroy clears mHandler.
     */
    private Runnable userTask = new Runnable() {
        @Override
        public void run() {
            UserTaskManager.instance().updateWatchTime();
            boolean continueTimeStatistic = UserTaskManager.instance().getRemainingTime() > 0;
            if(continueTimeStatistic) {
                LogUtils.d("UserTaskManager", "继续计时观看时长...");
                mHandler.postDelayed(this, 3 * 1000);
            }
        }
    };

    /**
     * The command runs asynchronously; its outcome drives the checkShowFirstChargeDlg branch in
     * onDataChanged, which may schedule a second request 15 seconds later.
     */
    private void checkShowFirstChargeDlg() {
        //进入房间取充值记录
        Command cmd = new Command(CommandID.REQUEST_USER_PAYCOUNT, checkShowFirstChargeDlg);
        CommandCenter.instance().exeCommand(cmd);
    }

    /**
     * Moves the swipe view to child index 1 and re-enables scrolling; posted 400 ms after
     * initLayout and 300 ms after each room change.
     */
    private Runnable mVerticalScrollViewRunnable = new Runnable() {
        @Override
        public void run() {
            mVerticalScrollView.setCurrentView(1);
            mVerticalScrollView.setPauseScroll(false);
        }
    };

    /**
     * On the first answer the list is installed and content shown; later answers only update the
     * list, keeping the current room id as the anchor. The raw List cast bridges the wildcard
     * element type.
     */
    private void prepareHotLiveRoom() {
        LiveUtils.requestHotRoomList(new LiveUtils.OnGetHotRoomListener() {
            @Override
            public void onGetHotRoom(@Nullable List<? extends RoomListResult.Data> list) {
                if (mVerticalScrollView.hasRoomList()) {
                    mVerticalScrollView.updateRoomList((List) list, LiveCommonData.getRoomId());
                } else {
                    mVerticalScrollView.setRoomList((List) list, LiveCommonData.getRoomId());
                    mVerticalScrollView.showContentView();
                }
            }
        });
    }

    /**
     * Permission flags are passed positionally to RequestUtils. Kick and shut-up status requests
     * for the current room id follow, so this is re-run on every room switch and after login.
     */
    private void requestPermission() {
        RequestUtils.requestPermissions(this, false, false, true, false, false, false);
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_KICK, LiveCommonData.getRoomId()));
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), false));
    }

    /**
     * Every key routes to onDataChanged; onDestroy detaches them all with one removeObserver(this)
     * call.
     */
    private void registerDataObserver() {
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFY_LIVE_ACTIVITY_FINISH, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_WINDOW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SELECT_SEND_GIFT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.STOP_LIVE_SCROLL_ACTION, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_PRIVILEGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RESET_SCROLL_DATA, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_SETTING_MSG_MARGIN, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_THEME_CHANGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_ROOM_STOP_SCROLL, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_ROOM_ENABLE_SCROLL, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_RECOMMEND_STAR, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_OFFITIAL_PRENOTICE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_FREE_GIFT_DLG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SEND_GIFT_COMPLETED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_RECHARGE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_COMMON_PAY_PANEL, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_CHARGE_GIFT_DIALOG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_BIND_PHONE_DLG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_UPDATE_COMMAND_BOX, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_GUIDE_GIFT_IMG, this);
        //主播招募业务
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MASTER_RECOMMEND, this);
        //土豪榜
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_RANK_DIALOG, this);
        //情侣榜
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LOVEGROUP_RANK_DIALOG, this);
        //历史榜
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_HISTORY_RANK_DIALOG, this);
    }

    /**
     * clear runs first so state from a previous room cannot survive, then the intent is loaded;
     * the three loaded flags stay false until their data arrives.
     */
    private void initLiveCommonData() {
        LiveCommonData.clear();
        LiveCommonData.onNewIntent(getIntent());
        LiveCommonData.setRoomInfoLoaded(false);
        LiveCommonData.setNewUser(getIntent().getBooleanExtra("new_user", false));
        CommandCenter.instance().exeCommand(new Command(CommandID.ADD_RECENTLY_VIEW_STAR));
        LiveCommonData.setStarInfoLoaded(false);
        LiveCommonData.setUserInfoLoaded(false);
    }

    /**
     * Uses replace with commitAllowingStateLoss, so re-running it swaps out old fragments, and
     * commit does not throw if state is already saved.
     */
    private void initLayout() {
        mGiftEffrectFragment = new GiftEffectitveNewFragment();
        mVideoFragment = new VideoFragment();
        mMessageControlFragment = new MessageControlFragment();
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(R.id.id_gift_eff_fragment, mGiftEffrectFragment);
        ft.replace(R.id.id_video_fragment, mVideoFragment);
        ft.replace(R.id.id_message_control_fragment, mMessageControlFragment);
        ft.commitAllowingStateLoss();

        // Each view looked up here must implement OnThemeChangeObserver, or the cast throws
        // ClassCastException.
        mThemeManager.addObserver((OnThemeChangeObserver)findViewById(R.id.id_oper_bottom_view));
        mThemeManager.addObserver((OnThemeChangeObserver)findViewById(R.id.mobile_bg));
        mThemeManager.addObserver((OnThemeChangeObserver)findViewById(R.id.id_title_view));
        mThemeManager.addObserver(mMessageControlFragment);

        mVerticalScrollView = (LiveRoomVerticalScrollableViewGroup) findViewById(R.id.vertical_scroll_view);
        mVerticalScrollView.setOnRoomChangedListener(this);
        // Seeds the swipe view from the cached list so swiping can work before the network answer
        // from prepareHotLiveRoom arrives.
        mVerticalScrollView.setRoomList(LiveUtils.getCachedHotRoomList(), LiveUtils.getCachedRoomId());
        mHandler.postDelayed(mVerticalScrollViewRunnable, 400);

        refreshHotRoomList();
    }

    /**
     * Only written here, where it is reset to false when the closed-state view is shown.
     */
    boolean isChangeScroll = false;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first because LiveCommonData.onNewIntent and later getIntent() calls
        // read the new intent.
        setIntent(intent);
        // A close_from_notify extra ends the screen instead of switching rooms; the tracking call
        // at the end still runs.
        boolean close_from_notify = intent.getBooleanExtra("close_from_notify", false);
        if (close_from_notify) {
            finish();
        } else {
            //如果传过来的是跟当前值不同的房间Id，则切换房间
            long roomId = intent.getLongExtra("room_id", 0);
            if (roomId != LiveCommonData.getRoomId()) {
                LiveCommonData.onNewIntent(intent);
                //关闭计时器
                LiveRoomDialogUtils.stopTimer();
                requestPermission();

                // A minimal room record with both id and star id set from room_id; listeners of
                // ISSUE_NOTIFY_SCROLL_CHANGE_ROOM receive it just as they receive a swiped room.
                final RoomListResult.Data data = new RoomListResult.Data();
                data.setId(intent.getLongExtra("room_id", 0));
                data.setStarId(intent.getLongExtra("room_id", 0));
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, data);
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS);

                //获取热门房间列表，用于直播间滑动
                prepareHotLiveRoom();

                // The back-button notification is posted 500 ms after the room-change broadcast;
                // 0L is sent when there is no previous room.
                final long preRoomId = intent.getLongExtra("pre_room_id", 0);
                mKeyboardHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 仅当有上一个直播间时，才显示返回按钮
                        if (preRoomId > 0) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN, preRoomId);
                        } else {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN, 0L);
                        }
                    }
                }, 500);
            }
        }
        // Runs for every new intent, including the finish path and intents for the current room.
        SensorsUtils.getInstance().trackEnterRoom();
    }

    @Override
    public void onRoomChanged(RoomListResult.Data data) {
        // The builder is given the activity's own intent, and LiveCommonData.onNewIntent reads that
        // intent right after. The room fields must be set before changeRoom.
        LiveIntentBuilder liveIntentBuilder = new LiveIntentBuilder(getIntent());
        liveIntentBuilder.setRoomInfo(data.getIsLive(), data.getId(),
                data.getXyStarId(),
                data.getNickName(), data.getL(),
                data.getPicUrl(), data.getCoverUrl(), data.getRealVisitorCount(), data.getLocation() != null ? data.getLocation().getCity() : "",
                data.getVtype(), data.getLiveType(), data.getFollowers());
        liveIntentBuilder.setShowNearEntry(data.isShowNearEntry());
        LiveCommonData.onNewIntent(getIntent());

        // 隐藏消息区域
        mMessageControlLayout.setVisibility(View.GONE);
        // Fragments reload from this broadcast; the message area was hidden just before and
        // becomes visible again when star info arrives and handleVideoSizeByType runs.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, data);
        //关闭计时器
        LiveRoomDialogUtils.stopTimer();
        //每次切换直播间要置为true, 确保播放状态的关闭view每次都会创建
        setInitShowVideoStateFragmentFlag(true);

        // Kick and shut-up status are per room, so they are requested again for the new room id.
        requestPermission();
        // 0L is sent because a swipe does not produce a previous-room target for the back button.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN, 0L);
        //关闭礼物列表弹窗
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_GIFT_LIST_DIALOG_NOTIFY);

        //获取热门房间列表，用于直播间滑动
        prepareHotLiveRoom();
        // Restarts the pay-count chain for the new room; a delayed request from the previous room
        // may still be pending on mHandler.
        checkShowFirstChargeDlg();

        // A shorter 300 ms delay than the 400 ms used at startup, after which the swipe view is
        // re-centred and scrolling resumes.
        mHandler.postDelayed(mVerticalScrollViewRunnable, 300);
        // Hidden until getCommandBox runs again from handleVideoSizeByType or
        // ISSUE_UPDATE_COMMAND_BOX.
        mCommandBoxView.setViewVisibility(View.GONE);
        if (mOperControlBottomVew != null) {
            mOperControlBottomVew.resetGiftShake();
        }

        //切换直播间
        SensorsConfig.videoChannelType = SensorsConfig.VideoChannelType.SLIDE_SWITCH_ROOM.getValue();
        SensorsUtils.getInstance().trackEnterRoom();

        //切换直播间初始化
        LiveWatchTimeRecoder.setRoomStartTime(System.currentTimeMillis());

        ImHelper.Companion.enterRoom();
    }

    public void refreshHotRoomList() {
        Handler handler = mHandler;
    }


    /**
     * Maps command ids to method names that are resolved by reflection, so renaming onMobileBind,
     * onLoginFinish or onUpdateUserInfoFinish breaks the lookup and surfaces as
     * NoSuchMethodException.
     */
    @Override
    protected void onLoadCommandMap(final Map<CommandID, Method> commandMap) throws NoSuchMethodException {
        CommandMapBuilder.from(this, commandMap)
                .build(CommandID.MOBILE_BIND_SUCCESS, "onMobileBind")
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
                .build(CommandID.REQUEST_USER_INFO_SUCCESS, "onUpdateUserInfoFinish")
        ;
    }

    public void onLoginFinish(CommonResult result) {
        // Acts only on a successful login with a logged-in user, then refreshes the room
        // permissions, bottom bar, free gifts, recharge chain and command box for that user.
        if (result.getResultCode() == ResultCode.SUCCESS && UserUtils.isAlreadyLogin()) {
            requestPermission();
            mOperControlBottomVew.updateGameBtnLayout();
            mOperControlBottomVew.requestFreeGiftData();
            checkShowFirstChargeDlg();
            mCommandBoxView.refresh();
        }
    }

    /**
     * Called when star info loads. The bottom margin is 48dp plus the navigation-bar height. In
     * MOBILE rooms the message area is 200dp high and the theme becomes FullScreen. In other rooms
     * the area starts below a 4:3 video region: at 1080 px width and density 3, 810 + 144 gives a
     * top margin and touch limit of 954 px.
     */
    public void handleVideoSizeByType() {

        int margin = getBottomMargin();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMessageControlLayout.getLayoutParams();
        int messageControlHeight;
        if (LiveCommonData.getRoomType() == RoomType.MOBILE) {
            layoutParams.setMargins(0, 0, 0, DisplayUtils.dp2px(48) + margin);
            layoutParams.height = DisplayUtils.dp2px(200);
            // Touches are accepted only above the message area and bottom bar, so swipes that
            // start over the chat do not change rooms.
            mVerticalScrollView.setTouchMaxY(mVerticalScrollView.getHeight() - (DisplayUtils.dp2px(200) + DisplayUtils.dp2px(48) + margin));
            updateTheme(ThemeEnum.FullScreen);
            // The reported height is the screen height minus the 200dp area; for example, 2340 −
            // 600 = 1740 px at density 3.
            messageControlHeight = DisplayUtils.heightPixels - layoutParams.height;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            int videoRegionHeight = (int) (DisplayUtils.widthPixels * 0.75f);
            messageControlHeight = videoRegionHeight + DisplayUtils.dp2px(48);
            layoutParams.setMargins(0, messageControlHeight, 0, DisplayUtils.dp2px(48) + margin);
            mVerticalScrollView.setTouchMaxY(messageControlHeight);

            // Only the stored Black or LightWhite values change the theme; any other stored value
            // leaves the current theme as it is.
            int themeType = Preferences.getInt("live_theme_type", 0);
            if (ThemeEnum.Black.getValue() == themeType) {
                updateTheme(ThemeEnum.Black);
            } else if (ThemeEnum.LightWhite.getValue() == themeType) {
                updateTheme(ThemeEnum.LightWhite);
            }
        }

        // Fragments receive the new message-area height before the layout params are applied.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MESSAGE_CONTROL_LAYOUTCHANGE, messageControlHeight);

        mMessageControlLayout.setLayoutParams(layoutParams);
        mMessageControlLayout.setVisibility(View.VISIBLE);
        // Posted so the message layout has been measured; in non-mobile rooms the gift area offset
        // is 48dp plus that measured height, and in MOBILE rooms a fixed 248dp.
        mMessageControlLayout.post(new Runnable() {
            @Override
            public void run() {
                if (mGiftEffrectFragment != null) {
                    if (Build.VERSION.SDK_INT >= 28) {
                        mGiftEffrectFragment.handleVideoSizeByType(
                                (LiveCommonData.getRoomType() == RoomType.MOBILE ? DisplayUtils.dp2px(48) + DisplayUtils.dp2px(200) : DisplayUtils.dp2px(48) + mMessageControlLayout.getHeight()));
                    } else {
                        mGiftEffrectFragment.handleVideoSizeByType(
                                (LiveCommonData.getRoomType() == RoomType.MOBILE ? DisplayUtils.dp2px(48) + DisplayUtils.dp2px(200) : DisplayUtils.dp2px(48) + mMessageControlLayout.getHeight()));
                    }
                }
            }
        });

        // When the star is not live, the swipe content is shown here, because no stream start will
        // do it.
        if (!LiveCommonData.getIsLive()) {
            mVerticalScrollView.showContentView();
        }

        getCommandBox();
    }

    /**
     * Re-initialises the command box with the current navigation-bar margin; also reached through
     * ISSUE_UPDATE_COMMAND_BOX.
     */
    private void getCommandBox() {
        mCommandBoxView.initCommandBox(this, getBottomMargin());
    }

    /**
     * Returns 0 when the navigation bar is hidden; otherwise returns the platform
     * navigation_bar_height dimension in pixels.
     */
    public int getBottomMargin() {
        if (!KeyboardHeightProvider.isNavigationBarShown(MobileLiveNewActivity.this, getWindow())) {
            return 0;
        }
        int id = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return getResources().getDimensionPixelSize(id);
    }

    /**
     * Keeps each top margin and changes only the bottom ones: the message area sits 48dp above the
     * given margin, and the game layout sits directly on it.
     */
    private void setMessageLayout(int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMessageControlLayout.getLayoutParams();
        layoutParams.setMargins(0, layoutParams.topMargin, 0, DisplayUtils.dp2px(48) + bottomMargin);
        mMessageControlLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams gamePlayParams = (RelativeLayout.LayoutParams) mGamePlayLayout.getLayoutParams();
        gamePlayParams.setMargins(0, gamePlayParams.topMargin, 0, bottomMargin);
        mGamePlayLayout.setLayoutParams(gamePlayParams);
    }

    private void setGiftFragmentLayout(int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGiftFragment.getLayoutParams();
        layoutParams.setMargins(0, layoutParams.topMargin, 0, bottomMargin);
        mGiftFragment.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPhoneStateChanged(int state) {
        // The call state is forwarded unchanged so that stream and mic components can react to
        // incoming calls.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_INCOMING_RING, state);
    }

    @Override
    public void onBackPressed() {
        // Back is handled in priority order: close the keyboard, confirm leaving while on mic,
        // then stop playback and leave. Each early return keeps the later steps from running.
        if (InputMethodUtils.isKeyboardShown()) {
            //隐藏键盘和表情布局  优先级最高
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ONKEY_BACK);
            return;
        }

        if (LiveCommonData.isOnMic()) {
            StandardDialog dialog = new StandardDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentText(getString(R.string.mic_exit_tip));
            dialog.setPositiveButtonText(getString(R.string.continue_mic));
            dialog.setNegativeButtonText(getString(R.string.exit_tip));
            // Only the negative button is wired to finish; the positive button gets no listener in
            // this method.
            dialog.setNegativeButtonClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    finish();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.show();
            return;
        }

        // Playback is stopped through whichever backend onCreate selected.
        if (UserUtils.useIjkPlayer) {
            IJKPlayerManager.getInstance().stop();
        } else {
            stopStream();
        }
        // Makes the next room open refill its scroll list; ISSUE_RESET_SCROLL_DATA clears the flag
        // again.
        LiveUtils.setNeedResetScrollData(true);
        UserTaskManager.instance().updateWatchTime();
        super.onBackPressed();
    }

    public void stopStream() {
        mVideoFragment.stopStream(false);
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Theme observers are removed here and again in onDestroy, so the removal runs twice on a
     * normal exit.
     */
    @Override
    public void finish() {
        super.finish();

        if (mThemeManager != null) {
            mThemeManager.removeObserver((OnThemeChangeObserver)findViewById(R.id.id_oper_bottom_view));
            mThemeManager.removeObserver((OnThemeChangeObserver)findViewById(R.id.mobile_bg));
            mThemeManager.removeObserver((OnThemeChangeObserver)findViewById(R.id.id_title_view));
            mThemeManager.removeObserver(mMessageControlFragment);
        }

        // 释放资源
        releaseFragment();

        if(mGiftListDialog != null) {
            mGiftListDialog.release();
            mGiftListDialog = null;
        }

        // 如果除去当前直播页面外没有其他页面则返回主页面
        if (ActivityManager.getInstance().getActivityList().size() <= 1 && !Application.isHideLauncher()) {
            MainActivity.startMainActivity(this);
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (IssueKey.NOTIFY_LIVE_ACTIVITY_FINISH.equals(key) || IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM.equals(key)) {
            finish();
            MobclickAgent.onEvent(MobileLiveNewActivity.this, "手机直播间", "退出直播间");
        } else if (IssueKey.ISSUE_OPEN_GAME_WINDOW.equals(key)) {
            // The bottom margin keeps the game window clear of the navigation bar; the boolean
            // selects the transparent web variant used by the next branch but one.
            GameUtils.openGameWindow(this, mVerticalScrollView, value, false, getBottomMargin());
        } else if (IssueKey.ISSUE_OPEN_HIBRID_WINDOW.equals(key)) {
            if (!isSendMsgShow) {
                GameUtils.openHybridWindow(this, mVerticalScrollView, value, getBottomMargin());
            }
        } else if (IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB.equals(key)) {
            GameUtils.openGameWindow(this, mVerticalScrollView, value, true, getBottomMargin());
        } else if (IssueKey.SELECT_SEND_GIFT.equals(key)) {
            showGiftDialog(value);
        } else if (IssueKey.ISSUE_GAME_GUIDE_GIFT_IMG.equals(key)) {
            // Opens the gift list first, so that the guide image has a dialog to appear on.
            showGiftDialog(value);
            if(mGiftListDialog != null) {
                mGiftListDialog.showGameGuideImg(true);
            }
        } else if (IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW.equals(key)) {
            // A null value is ignored; true shows the closed-state fragment and false removes it,
            // and either way the swipe content is made visible.
            if (value == null) return;
            showMobileCloseVideoState((Boolean) value);

            if (mVerticalScrollView != null) {
                mVerticalScrollView.showContentView();
                LogUtils.i("changeScroll", "showContentView:roomId=" + LiveCommonData.getRoomId());
                isChangeScroll = false;
            }
        } else if (IssueKey.STOP_LIVE_SCROLL_ACTION.equals(key)) {
            if (mVerticalScrollView != null) {
                mVerticalScrollView.setEnableManualScroll(false);
            }
        } else if (IssueKey.ISSUE_SHOW_PRIVILEGE.equals(key)) {
            // Created once and reused; a request while it is already showing does nothing.
            if (mPrivilegeDialog == null) {
                mPrivilegeDialog = new PrivilegeDialog(this);
            }
            if (!mPrivilegeDialog.isShowing()) {
                mPrivilegeDialog.show();
            }
        } else if (IssueKey.ISSUE_SHOW_OFFITIAL_PRENOTICE.equals(key)) {
            // Acts as a toggle: a request while the notice is showing dismisses it.
            if (mOffitialNoticeDialog == null) {
                mOffitialNoticeDialog = new OffitialNoticeDialog(this);
            }
            if(!mOffitialNoticeDialog.isShowing()) {
                mOffitialNoticeDialog.show();
            } else {
                mOffitialNoticeDialog.dismiss();
            }
        } else if (IssueKey.ISSUE_RESET_SCROLL_DATA.equals(key)) {
            // Reloads the swipe list from the cache and clears the reset flag set when the screen
            // was left with Back.
            mVerticalScrollView.updateRoomList(LiveUtils.getCachedHotRoomList(), LiveUtils.getCachedRoomId());
            LiveUtils.setNeedResetScrollData(false);
        } else if (IssueKey.ISSUE_NOTIFY_SETTING_MSG_MARGIN.equals(key)) {
            int margin = (Integer) value;
            setMessageLayout(margin);
            setGiftFragmentLayout(margin);
        } else if (IssueKey.ISSUE_MOBILE_SHOW_RECOMMEND_STAR.equals(key)) {
            if (value instanceof RecommendStatusResult) {
                RecommendStatusResult cancelFollowStar = (RecommendStatusResult) value;
                // A result with unused high or normal counts is passed to the dialog; otherwise
                // the dialog opens without data.
                if (cancelFollowStar.getHighUnusedCount() > 0 || cancelFollowStar.getUnusedCount() > 0) {
                    new MobileRecommendDialog(this, (RecommendStatusResult) value).show();
                } else {
                    MobileRecommendDialog dialog = new MobileRecommendDialog(this);
                    dialog.show();
                }
            }
        } else if (IssueKey.ISSUE_THEME_CHANGE.equals(key)) {
            // While FullScreen is active, which handleVideoSizeByType sets for MOBILE rooms,
            // outside theme changes are ignored.
            if (ThemeColor.getInstance().getCurrentTheme() == ThemeEnum.FullScreen) {
                return;
            }
            updateTheme((ThemeEnum) value);
        } else if (IssueKey.ISSUE_LIVE_ROOM_ENABLE_SCROLL.equals(key)) {
            if (mVerticalScrollView != null) {
                mVerticalScrollView.setEnableManualScroll(true);
            }
        } else if (IssueKey.ISSUE_LIVE_ROOM_STOP_SCROLL.equals(key)) {
            if (mVerticalScrollView != null) {
                mVerticalScrollView.setEnableManualScroll(false);
            }
        } else if (IssueKey.ISSUE_SHOW_FREE_GIFT_DLG.equals(key)) {
            // The countdown value is passed only when the dialog is not already showing, so a
            // visible dialog keeps its current countdown.
            int curCd = (Integer) value;
            if (mFreeGiftDialog == null) {
                mFreeGiftDialog = new FreeGiftDialog(this);
            }

            if (!mFreeGiftDialog.isShowing()) {
                mFreeGiftDialog.setCurCD(curCd);
                mFreeGiftDialog.show();
            }
        } else if (IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS.equals(key)) {
            handleVideoSizeByType();
        } else if (IssueKey.ISSUE_SHOW_LIVE_PAY_DLG.equals(key)) {
            // A fresh dialog is built for each request unless one is already showing. The pay
            // amount is converted to int through its string form.
            if (mPayLiveDialog != null && mPayLiveDialog.isShowing()) {
                return;
            }
            PayMoneyBean bean = (PayMoneyBean) value;
            int needMoney = UserUtils.toInt("" + bean.getPayMoney());
            mPayLiveDialog = new PayLiveDialog(this);
            if (!mPayLiveDialog.isShowing()) {
                mPayLiveDialog.setNeedMoney(needMoney);
                mPayLiveDialog.setExtentions(bean.getExtentions());
                mPayLiveDialog.show();
            }
        } else if (IssueKey.SEND_GIFT_COMPLETED.equals(key)) {
            //送礼后请求充值记录接口
            Command payCountCmd = new Command(CommandID.REQUEST_USER_PAYCOUNT, sendgiftAfterFirstCharge);
            CommandCenter.instance().exeCommand(payCountCmd);

            if (mIsFirstChargeUser) {
                if (LiveRoomDialogUtils.canShow(9)) {
                    // After 3 seconds both conditions are checked again, because a payment or
                    // another dialog may have changed them in the meantime; once shown, slot 9 is
                    // marked shown.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mIsFirstChargeUser && LiveRoomDialogUtils.canShow(9)) {
                                mChargeGiftDialog = new ChargeGiftDialog(MobileLiveNewActivity.this, 1);
                                mChargeGiftDialog.setFromH5(false);
                                mChargeGiftDialog.setPaySuccessListener(new CommonPayDialog.PaySuccessListener() {
                                    @Override
                                    public void onSuccess() {
                                        mIsFirstChargeUser = false;
                                    }
                                });
                                if (!mChargeGiftDialog.isShowing() && !isFinishing()) {
                                    mChargeGiftDialog.show();
                                    LiveRoomDialogUtils.setShowed(9, true);
                                    LiveRoomDialogUtils.onSendGiftChargeDialogShown();
                                    SensorsUtils.getInstance().trackViewAction("Atc055", "充值弹窗：用户首次送礼");
                                }

                            }
                        }
                    }, 3 * 1000);
                }
            }
        } else if (IssueKey.ISSUE_CLOSE_RECHARGE.equals(key)) {
            mIsFirstChargeUser = false;
        } else if (IssueKey.ISSUE_SHOW_CHARGE_GIFT_DIALOG.equals(key)) {
            // "first" selects type 1, and any other value, including null, selects type 2; fromH5
            // is true for this path.
            showChargeGiftDlg(("first".equals((String) value)) ? 1 : 2, false, true);
        } else if (IssueKey.ISSUE_SHOW_COMMON_PAY_PANEL.equals(key)) {
            showCommonPayDialog((String) value);
        } else if (IssueKey.ISSUE_OPEN_BIND_PHONE_DLG.equals(key)) {
            showBindPhoneDialog();
        } else if (IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS.equals(key)) {
            // The first-charge flag is updated from the count before the action is checked, so a
            // result with an empty action still updates it.
            PayCountResult payCountResult = (PayCountResult) value;
            String action = payCountResult.getAction();
            mIsFirstChargeUser = (payCountResult.getCount() == 0);
            if (!StringUtils.isEmpty(action)) {
                // At room entry a first-charge user is not prompted at once; a second request is
                // made 15 seconds later, and only its answer opens the dialog.
                if (action.equals(checkShowFirstChargeDlg)) {
                    if (mIsFirstChargeUser && LiveRoomDialogUtils.canShow(4)) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Command payCountCmd = new Command(CommandID.REQUEST_USER_PAYCOUNT, checkShowFirstChargeDlg_dely);
                                CommandCenter.instance().exeCommand(payCountCmd);
                            }
                        }, 15 * 1000);
                    }
                } else if (action.equals(checkShowFirstChargeDlg_dely)) {
                    if (mIsFirstChargeUser && LiveRoomDialogUtils.canShow(4))
                        showChargeGiftDlg(1, true, false);
                } else if (action.equals(sendgiftAfterFirstCharge)) {
                    // Requires exactly one recorded payment; for example, a count of 2 shows
                    // nothing.
                    if (payCountResult != null && payCountResult.getCount() == 1 && LiveRoomDialogUtils.canShow(5)) {
                        //送礼后只有一次充值记录
                        showChargeGiftDlg(2, true, false);
                    }
                }
            }
        } else if (IssueKey.ISSUE_PAY_SUCCESS_NOTIFY.equals(key)) {
            mIsFirstChargeUser = false;
        } else if (IssueKey.ISSUE_UPDATE_COMMAND_BOX.equals(key)) {
            getCommandBox();
        } else if (IssueKey.ISSUE_MASTER_RECOMMEND.equals(key)) {
            if(value != null) {
                handleMasterRecommend((Message.MasterRecommend)value);
            }
        } else if (IssueKey.ISSUE_SHOW_LIVE_RANK_DIALOG.equals(key)) {
            // Each rank dialog is skipped while the screen is finishing, because showing a dialog
            // fragment then could fail.
            if(isFinishing()) {
                return;
            }
            LiveRankDialog liveRankDialog = new LiveRankDialog();
            liveRankDialog.show(getSupportFragmentManager(), "LiveRankDialog");
        } else if (IssueKey.ISSUE_SHOW_LOVEGROUP_RANK_DIALOG.equals(key)) {
            if(isFinishing()) {
                return;
            }
            LoveGroupRankDialog liveRankDialog = new LoveGroupRankDialog();
            liveRankDialog.show(getSupportFragmentManager(), "LoveGroupRankDialog");
        } else if (IssueKey.ISSUE_SHOW_HISTORY_RANK_DIALOG.equals(key)) {
            if(isFinishing()) {
                return;
            }
            HistoryRankDialog liveRankDialog = new HistoryRankDialog();
            // Without a value, the history dialog keeps its own default type.
            if(value != null) {
                liveRankDialog.setType((ExpenseType) value);
            }
            liveRankDialog.show(getSupportFragmentManager(), "HistoryRankDialog");
        }
    }


    /**
     * The dialog is attached to whatever activity is on top, which may be a screen other than this
     * one; nothing is shown when there is none.
     */
    private void handleMasterRecommend(Message.MasterRecommend masterRecommend) {
        if(masterRecommend != null) {
            MentorReceiveDialog.Companion.Master master = new MentorReceiveDialog.Companion.Master();
            master.setData(masterRecommend);
            Activity activity = ActivityManager.getInstance().getTopActivity();
            if(activity != null) {
                MentorReceiveDialog dialog = new MentorReceiveDialog(activity, master);
                dialog.show();
            }
        }
    }

    /**
     * Reached through the command map when MOBILE_BIND_SUCCESS arrives.
     */
    public void onMobileBind() {
        GameUtils.setMobileBound(true);
    }

    private void showBindPhoneDialog() {
        if (verifyMobileDialog == null) {
            verifyMobileDialog = new VerifyMobileDialog(this);
            verifyMobileDialog.setType(SmsCodeType.BIND_MOBILE);
        }
        // The charge-gift hint text is set on each call, including when the dialog already exists.
        verifyMobileDialog.setBindHintText(getResources().getString(R.string.bind_hint_charge_gift));
        verifyMobileDialog.show();
    }

    /**
     * Expects JSON such as {"type":"second","tab":2}: type picks the first or second charge
     * config, and tab indexes its gift list. Here entry 2's key becomes the BigDecimal amount. Any
     * other type, or an empty config, returns without showing anything.
     */
    private void showCommonPayDialog(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);

            int type = 0;
            if (jsonObject.optString("type").equals("first")) {
                type = 1;
            } else if (jsonObject.optString("type").equals("second")) {
                type = 2;
            }

            if (type == 0) {
                return;
            }

            // A missing tab reads as 0, which selects the first entry in the list.
            int money = jsonObject.optInt("tab");

            if (mCommonPayDialog == null) {
                mCommonPayDialog = new CommonPayDialog(this);
            }

            String payList = "";
            if (type == 1) {
                payList = PropertiesUtils.getFirstChargeConfig();
            } else if (type == 2) {
                payList = PropertiesUtils.getSecondChargeConfig();
            }
            if (TextUtils.isEmpty(payList)) {
                return;
            }

            ChargeGiftlResult chargeGiftlResult = JSONUtils.fromJsonString(payList, ChargeGiftlResult.class);
            BigDecimal gem = new BigDecimal(chargeGiftlResult.getGiftInfo().get(money).getKey());
            mCommonPayDialog.setMoney(gem);
            // A successful payment clears the first-charge flag, closes the dialog, and tells
            // games about it unless the screen is finishing.
            mCommonPayDialog.setPaySuccessListener(new CommonPayDialog.PaySuccessListener() {
                @Override
                public void onSuccess() {
                    mIsFirstChargeUser = false;
                    mCommonPayDialog.dismiss();
                    if (!isFinishing()) {
                        GameUtils.setPaySuccess(true);
                    }
                }
            });
            mCommonPayDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses one dialog, changing only its type. The success listener is replaced on each call.
     * The shown-counters advance only for the recharge-chain paths (isFromDely), with type 1
     * counting as first charge and any other type as second.
     */
    private void showChargeGiftDlg(int type, boolean isFromDely, boolean fromH5) {
        if (mChargeGiftDialog == null) {
            mChargeGiftDialog = new ChargeGiftDialog(this, type);
        } else
            mChargeGiftDialog.setType(type);

        mChargeGiftDialog.setFromH5(fromH5);

        mChargeGiftDialog.setPaySuccessListener(new CommonPayDialog.PaySuccessListener() {
            @Override
            public void onSuccess() {
                mIsFirstChargeUser = false;
            }
        });
        if (!mChargeGiftDialog.isShowing() && !isFinishing()) {
            mChargeGiftDialog.show();

            if (isFromDely) {
                if (type == 1)
                    LiveRoomDialogUtils.onFirstChargeDialogShown();
                else
                    LiveRoomDialogUtils.onSecondChargeDialogShown();
            }
        }
    }

    /**
     * A first-charge user allowed by slot 4 sees the recharge dialog together with the gift list;
     * the gift list opens either way.
     */
    private void showGiftDialog(Object selectedData) {
        if(mIsFirstChargeUser && LiveRoomDialogUtils.canShow(4)) {
            showChargeGiftDlg(1, true, false);
        }
        popGiftDialog(selectedData);
    }

    private void popGiftDialog(Object selectedData) {
        if (mGiftListDialog == null) {
            mGiftListDialog = new GiftListDialog(MobileLiveNewActivity.this);
        }

        // The selection depends on the runtime type: a To targets a message sender, an Integer a
        // gift position, and a BagGift its category and id. Other values, including null, open the
        // list without a selection.
        if(selectedData instanceof To) {
            To toMsgFrom = (To)selectedData;
            mGiftListDialog.setSelectedMessageFrom(toMsgFrom);
        } else if(selectedData instanceof Integer) {
            int selectedGiftPosition = (int)selectedData;
            mGiftListDialog.setSelectGift(selectedGiftPosition);
        } else if(selectedData instanceof BagGift) {
            BagGift bagGift = (BagGift) selectedData;
            mGiftListDialog.setSelectGift(bagGift.getGift().getCategoryId(), (int)bagGift.getId());
        }

        if (!mGiftListDialog.isShowing()) {
            mGiftListDialog.show();
        }
    }

    /**
     * Sets the shared current theme first, so observers notified by changeTheme read the new
     * value.
     */
    private void updateTheme(ThemeEnum curTheme) {
        ThemeColor.getInstance().setCurrentTheme(curTheme);
        mThemeManager.changeTheme(curTheme);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The observer is set again on each resume, so the provider reports to this screen.
        mKeyboardHeightProvider.setKeyboardHeightObserver((KeyboardHeightObserver) this);
        showRedPacketStarIfNeed();
    }

    /**
     * 以这些方式进入直播间时不显示官方通知
     */
    private void disallowShowOfficialPlanIfNeed() {
        // Each of the four entry sources can only set the flag; none of them clears it.
        boolean show = LiveCommonData.isShowRedPacket();
        if (show) {
            mHasShowedGMDlg = true;
        }

        show = LiveCommonData.isFromAutoUnfollow();
        if (show) {
            mHasShowedGMDlg = true;
        }

        show = LiveCommonData.isFromPush();
        if (show) {
            mHasShowedGMDlg = true;
        }

        show = LiveCommonData.isFromNotification();
        if (show) {
            mHasShowedGMDlg = true;
        }
    }

    private void showRedPacketStarIfNeed() {

        // The flag is cleared before posting, so the red packet dialog opens once per flag even
        // across several resumes.
        boolean show = LiveCommonData.isShowRedPacket();
        if (show) {
            LiveCommonData.setShowRedPacket(false);

            mVerticalScrollView.post(new Runnable() {
                @Override
                public void run() {
                    if (mMessageControlFragment != null) {
                        mMessageControlFragment.handleOpenRedPacketDialog();
                    }
                }
            });
        }
    }

    /**
     * Shows the notice at most once per screen instance, and only when the room allows it and no
     * entry source suppressed it.
     */
    public void showGMDialogIfNeed() {
        if (LiveCommonData.isShowOfficialNotice() && !mHasShowedGMDlg) {
            if (mOffitialNoticeDialog == null) {
                mOffitialNoticeDialog = new OffitialNoticeDialog(this);
            }
            mOffitialNoticeDialog.show();
            mHasShowedGMDlg = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Observers are removed early, so notifications raised during teardown no longer reach
        // this screen.
        UserTaskManager.instance().setWatching(false);
        DataChangeNotification.getInstance().removeObserver(this);
        LiveRoomDialogUtils.stopTimer();
        GameUtils.release();
        isSendMsgShow = false;
        if(mOperControlBottomVew != null) {
            mOperControlBottomVew.releaseGiftBtnAnimation();
        }
        // Clears pending posts before super.onDestroy, while the views still report their
        // handlers.
        removeAllViewMessage();
        super.onDestroy();
        // Closed after super.onDestroy; it was started in onCreate and on each focus change.
        mKeyboardHeightProvider.close();

        if (UserUtils.useIjkPlayer) {
            // Only runs on the IJK backend, which onCreate selected from the properties flag.
            IjkMediaPlayer.native_profileEnd();
        }

        resetSlideParam();

        // Clearing with null drops every pending runnable, including userTask and the delayed
        // recharge steps; the fields are then set to null.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mKeyboardHandler.removeCallbacksAndMessages(null);
        mKeyboardHandler = null;

        if (mOffitialNoticeDialog!= null) {
            mOffitialNoticeDialog.destroy();
        }

        if (mPrivilegeDialog != null) {
            mPrivilegeDialog.destroy();
        }

        if(mThemeManager != null) {
            mThemeManager.removeObserver((OnThemeChangeObserver)findViewById(R.id.id_oper_bottom_view));
            mThemeManager.removeObserver((OnThemeChangeObserver)findViewById(R.id.mobile_bg));
            mThemeManager.removeObserver((OnThemeChangeObserver)findViewById(R.id.id_title_view));
            mThemeManager.removeObserver(mMessageControlFragment);
        }
    }

    /**
     * Clears every pending callback on the handler each view reports, which covers runnables sent
     * through view.post, such as those in handleVideoSizeByType and showRedPacketStarIfNeed.
     */
    private void removeAllViewMessage() {
        if (mVerticalScrollView != null) {
            Handler handler = mVerticalScrollView.getHandler();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }

        if (mMessageControlLayout != null) {
            Handler handler = mMessageControlLayout.getHandler();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
        }
    }

    public void resetSlideParam() {
        mVerticalScrollView.resetSlideParam();
    }


    /**
     * 启动软键盘高度检测
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // start is called on every focus change, gaining or losing, in addition to the posted
        // start in onCreate.
        mKeyboardHeightProvider.start();
    }

    @Override
    public void onKeyboardHeightChanged(int height, int width) {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only records the click for analytics; no view behaviour is attached here.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes 1000, 1001 and 1003 are handled; other codes are ignored. A denial shows a
        // settings toast. A full grant on 1000 refreshes the network state, and on 1003 it
        // broadcasts ISSUE_AUDIO_MIC_PERMISSION_SUCCESS.
        switch (requestCode) {
            case 1000:
                if (PermissionUtils.isAllGranted(grantResults)) {
                    //获取系统网络状态
                    EnvironmentUtils.Network.updateNetworkState();
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            case 1001:
                if (!PermissionUtils.isAllGranted(grantResults)) {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            case 1003:
                if (!PermissionUtils.isAllGranted(grantResults)) {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                } else {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_AUDIO_MIC_PERMISSION_SUCCESS);
                }
                break;
        }
    }

    private void showMobileCloseVideoState(boolean isShow) {
        FragmentManager fm = getSupportFragmentManager();
        // Showing needs both the init flag and no existing fragment. After a hide the flag stays
        // false, so the view reappears only after onRoomChanged resets it.
        if (isShow) {
            if (!isInitShowVideoStateFragmentFlag) {
                return;
            }

            if (mMobileCloseVideoStateFragment == null) {
                mMobileCloseVideoStateFragment = new MobileCloseVideoStateFragment();
                findViewById(R.id.mobile_close_state_content).setVisibility(View.VISIBLE);
                fm.beginTransaction().replace(R.id.mobile_close_state_content, mMobileCloseVideoStateFragment).commitAllowingStateLoss();
                isInitShowVideoStateFragmentFlag = false;
                mMobileCloseVideoStateFragment.trackViewScreen();

                //关播状态下标题栏使用全屏样式
                mLiveTitleView.onThemeChange(ThemeEnum.FullScreen);
            }
        } else {
            if (mMobileCloseVideoStateFragment != null) {
                findViewById(R.id.mobile_close_state_content).setVisibility(View.GONE);
                fm.beginTransaction().remove(mMobileCloseVideoStateFragment).commitAllowingStateLoss();
                mMobileCloseVideoStateFragment = null;
                // Manual scrolling is turned back on when the closed-state view goes away.
                mVerticalScrollView.setEnableManualScroll(true);
            }
        }
    }

    public void setInitShowVideoStateFragmentFlag(boolean isInitShowVideoStateFragmentFlag) {
        this.isInitShowVideoStateFragmentFlag = isInitShowVideoStateFragmentFlag;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed (return true) and handled in steps here, so the system does not
        // apply its own volume change; all other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                int addCurrentVolume = getMediaVolume();
                addMediaVolume(addCurrentVolume);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                int cutCurrentVolume = getMediaVolume();
                cutMediaVolume(cutCurrentVolume);
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取系统媒体音量
     */
    private int getMediaVolume() {
        return mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置系统媒体音量
     */
    private void setMediaVolume(int volume) {
        // FLAG_PLAY_SOUND plays the system feedback sound with each change.
        mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Clamps to the maximum: with a maximum of 15 and a step of 1, a current value of 14 gives 15
     * because 15 is not below 15. With no bottom bar, nothing changes, yet the key is still
     * consumed.
     */
    private void addMediaVolume(int currentVolume) {
        if (mOperControlBottomVew == null) {
            return;
        }
        if ((currentVolume + stepVolume) < maxVolume) {
            currentVolume = currentVolume + stepVolume;
        } else {
            currentVolume = maxVolume;
        }
        setMediaVolume(currentVolume);
        mOperControlBottomVew.updateVoiceProgress(currentVolume);
    }

    /**
     * Clamps to 0: with a step of 1, a current value of 1 gives 0 because 0 is not above 0. The
     * bottom bar's progress is updated to match.
     */
    private void cutMediaVolume(int currentVolume) {
        if (mOperControlBottomVew == null) {
            return;
        }
        if ((currentVolume - stepVolume) > 0) {
            currentVolume = currentVolume - stepVolume;
        } else {
            currentVolume = 0;
        }
        setMediaVolume(currentVolume);
        mOperControlBottomVew.updateVoiceProgress(currentVolume);
    }

    /**
     * Reached through the command map on REQUEST_USER_INFO_SUCCESS, and reloads the avatar shown
     * in the bottom bar.
     */
    public void onUpdateUserInfoFinish() {
        if (mOperControlBottomVew != null) {
            mOperControlBottomVew.loadUserAvatar();
        }
    }
}
