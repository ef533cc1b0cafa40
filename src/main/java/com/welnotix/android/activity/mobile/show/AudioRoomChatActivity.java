/*
 * Runs a voice chat room screen. onCreate sets up the audio SDK and the shared LiveCommonData room
 * state from the launching intent, binds the views, mounts the gift-effect and message fragments,
 * and sizes the layout around the status and navigation bars. Most later work arrives as
 * DataChangeNotification events, which onDataChanged routes to dialogs, game or hybrid windows,
 * scroll locking or finish. Room switches come through onNewIntent or the vertical scroll view's
 * onRoomChanged, and both reload LiveCommonData before requestPermission runs again. A
 * first-charge prompt is driven by two pay-count queries 15 seconds apart on a static Handler.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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
import com.welnotix.android.cloudapi.config.SmsCodeType;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.ChargeGiftlResult;
import com.welnotix.android.cloudapi.result.PayCountResult;
import com.welnotix.android.cloudapi.result.PayMoneyBean;
import com.welnotix.android.cloudapi.result.RecommendStatusResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.fragment.live.GiftEffectitveNewFragment;
import com.welnotix.android.fragment.live.MessageControlFragment;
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
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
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
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.KeyboardHeightObserver;
import com.welnotix.android.widget.KeyboardHeightProvider;
import com.welnotix.android.widget.common.LiveRoomVerticalScrollableViewGroup;
import com.welnotix.android.widget.dialog.AudioRoomFaceMsgDialog;
import com.welnotix.android.widget.dialog.ChargeGiftDialog;
import com.welnotix.android.widget.dialog.CommonPayDialog;
import com.welnotix.android.widget.dialog.MobileRecommendDialog;
import com.welnotix.android.widget.dialog.PayLiveDialog;
import com.welnotix.android.widget.dialog.PrivilegeDialog;
import com.welnotix.android.widget.dialog.VerifyMobileDialog;
import com.welnotix.android.widget.live.AudioRoomUserListView;
import com.welnotix.android.widget.live.bottom.AudioRoomOperControlBottomVew;
import com.welnotix.android.widget.live.gift.AudioRoomGiftListDialog;
import com.welnotix.android.widget.live.title.AudioRoomTitleView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：语音房间
 */
public class AudioRoomChatActivity extends BaseActivity implements View.OnClickListener,
        CallMonitor.OnCallStateChangeListener,
        OnDataChangeObserver,
        KeyboardHeightObserver,
        LiveRoomVerticalScrollableViewGroup.OnRoomChangedListener {
    /**
     * ButterKnife fills these view fields in onCreate. Until ButterKnife.bind runs they are null,
     * so no code may touch them earlier in onCreate.
     */
    @BindView(R.id.id_audio_room_list_layout)
    RelativeLayout mRootView;
    @BindView(R.id.id_message_control_layout)
    FrameLayout mMessageControlLayout;
    @BindView(R.id.id_gift_fragment)
    FrameLayout mGiftFragment;
    @BindView(R.id.id_oper_bottom_view)
    AudioRoomOperControlBottomVew mOperControlBottomVew;
    @BindView(R.id.id_live_title_view)
    AudioRoomTitleView mLiveTitleView;
    @BindView(R.id.id_user_list_view)
    AudioRoomUserListView mUserListView;

    /**
     * Created in initLayout and placed into the gift-effect container by a fragment transaction.
     */
    private GiftEffectitveNewFragment mGiftEffrectFragment;

    /**
     * Placed into the message container in initLayout. It is also registered as a theme observer
     * there, and onDestroy removes that same registration.
     */
    private MessageControlFragment mMessageControlFragment;

    private FragmentManager mFragmentManager;

    /**
     * Found in initLayout. It must be set before adapterAudioRoomListLayoutSize calls setTouchMaxY
     * on it. Later events lock or unlock manual scrolling on it, and the game and hybrid windows
     * are opened over it.
     */
    private LiveRoomVerticalScrollableViewGroup mVerticalScrollView;

    /**
     * True while the latest pay-count result reported a count of 0. Each pay-success path sets it
     * back to false.
     */
    private boolean mIsFirstChargeUser = false;

    /**
     * Action tags. Each is sent with REQUEST_USER_PAYCOUNT or matched against
     * PayCountResult.getAction(), so the reply tells onDataChanged which step of the charge-prompt
     * flow it answers.
     */
    public static final String checkShowFirstChargeDlg = "checkShowFirstChargeDlg";
    public static final String checkShowFirstChargeDlg_dely = "checkShowFirstChargeDlg_dely";
    public static final String sendgiftAfterFirstCharge = "sendgiftAfterFirstCharge";

    private PayLiveDialog mPayLiveDialog;

    /**
     * Static, so one Handler is shared by every instance of this activity. Each
     * removeCallbacksAndMessages(null) on it drops everything pending on it, including the delayed
     * back-button post from onNewIntent.
     */
    private static final Handler mHandler = new Handler();
    private CommonPayDialog mCommonPayDialog;
    private ChargeGiftDialog mChargeGiftDialog;

    private PrivilegeDialog mPrivilegeDialog;
    private AudioRoomGiftListDialog mGiftListDialog;

    private KeyboardHeightProvider mKeyboardHeightProvider;
    /**
     * Per instance and used only to defer starting the keyboard height provider until after the
     * current main-thread message.
     */
    private Handler mKeyboardHandler = new Handler();
    private ThemeManager mThemeManager;
    private VerifyMobileDialog verifyMobileDialog;

    /**
     * 系统声音单例对象
     */
    private AudioManager mAudioMgr;
    /**
     * 总音量
     */
    private int maxVolume;
    /**
     * 每次音量推进值；15个级别
     */
    private int stepVolume;

    /**
     * Runs several steps before super.onCreate: SDK init with loopback off, and the in-audio-room
     * and not-mobile-live flags. This way they are already set when the base class runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            System.gc();
        } catch (Exception e) {

        }
        ZegoApiManager.getInstance().initSdk();
        mThemeManager = new ThemeManager();
        ZegoApiManager.getInstance().getZegoLiveRoom().enableLoopback(false);
        LiveCommonData.setInAudioRoom(true);
        LiveCommonData.setMobileLive(false);
        AudioRoomFaceMsgDialog.initResourceHashMap();
        super.onCreate(savedInstanceState);
        // Resets the static room state and reloads it from the intent before the content view is
        // inflated.
        initLiveCommonData();
        setContentView(R.layout.layout_audio_room);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // Binding must come before the root view's layout params are changed and before
        // initLayout.
        ButterKnife.bind(this);
        registerDataObserver();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mKeyboardHeightProvider = new KeyboardHeightProvider(this);
        // Starting the provider is posted rather than run inline, so it runs on a later
        // main-thread message after onCreate returns.
        mKeyboardHandler.post(new Runnable() {
            @Override
            public void run() {
                mKeyboardHeightProvider.start();
            }
        });
        // The system's status bar height, in pixels, becomes the root view's top margin. The root
        // view then sits below the status bar while the window is laid out with the
        // navigation-hiding layout flag.
        int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRootView.getLayoutParams();
        params.topMargin = statusBarHeight;
        mRootView.setLayoutParams(params);
        //初始化音量
        mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Splits the music stream range into 15 key steps using integer division. For example, a
        // maximum of 15 gives a step of 1, and a maximum of 30 gives 2.
        maxVolume = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        stepVolume = maxVolume / 15;
        // initLayout must run before adapterAudioRoomListLayoutSize, because the latter uses
        // mVerticalScrollView, which initLayout sets.
        initLayout();
        requestPermission();
        checkShowFirstChargeDlg();
        adapterAudioRoomListLayoutSize();
        SensorsUtils.getInstance().refreshLiveRoomProperties();
    }

    /**
     * Starts the first-charge prompt flow. It first clears all pending work on the shared handler,
     * so a 15-second re-query left over from a previous room cannot fire. It then asks for the
     * user's pay count tagged with checkShowFirstChargeDlg. The reply arrives as
     * ISSUE_GET_USER_PAYCOUNT_SUCCESS.
     */
    private void checkShowFirstChargeDlg() {
        //查询缴费次数
        mHandler.removeCallbacksAndMessages(null);
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_PAYCOUNT, checkShowFirstChargeDlg));

    }

    /**
     * Checks runtime permissions, then fires kick and shut-up queries for the current room. Both
     * read LiveCommonData.getRoomId(), so callers must update LiveCommonData before calling this.
     */
    private void requestPermission() {
        RequestUtils.checkPermissions(AudioRoomChatActivity.this, false, false, true, false, false, false);
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_KICK, LiveCommonData.getRoomId()));
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), false));
    }

    /**
     * Subscribes this activity to every IssueKey it reacts to in onDataChanged. onDestroy removes
     * all of them with a single removeObserver(this), so a new key only needs adding here and a
     * branch in onDataChanged.
     */
    private void registerDataObserver() {
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFY_LIVE_ACTIVITY_FINISH, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_WINDOW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, this);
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
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_ENTER_OR_LEAVE_PRIVATE_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_CLOSE_HUDONG_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, this);
        //原生公共非全屏付费面板
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_COMMON_PAY_PANEL, this);
        //原生公共非全屏可首冲的充值送礼面板
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_CHARGE_GIFT_DIALOG, this);
        //绑定手机号Dialog
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_BIND_PHONE_DLG, this);
    }

    /**
     * Clears the shared static room data, then fills it from the current intent. The room is
     * forced to non-private. The new_user extra is read, defaulting to false, and the room is
     * added to recently viewed stars.
     */
    private void initLiveCommonData() {
        LiveCommonData.clear();
        LiveCommonData.onNewIntent(getIntent());
        LiveCommonData.setIsPrivate(false);
        LiveCommonData.setNewUser(getIntent().getBooleanExtra("new_user", false));
        CommandCenter.instance().exeCommand(new Command(CommandID.ADD_RECENTLY_VIEW_STAR));
    }

    /**
     * Builds fresh fragments on each call and replaces whatever was in the two containers.
     * commitAllowingStateLoss lets the commit go through even after state has been saved.
     */
    private void initLayout() {
        mGiftEffrectFragment = new GiftEffectitveNewFragment();
        mMessageControlFragment = new MessageControlFragment();
        if (null == mFragmentManager)
            mFragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.id_gift_eff_fragment, mGiftEffrectFragment);
        transaction.replace(R.id.id_message_control_fragment, mMessageControlFragment);
        transaction.commitAllowingStateLoss();
        // These three theme observers must match the three removals in onDestroy. Any one added
        // here without removal there stays attached to mThemeManager.
        mThemeManager.addObserver((OnThemeChangeObserver) findViewById(R.id.id_oper_bottom_view));
        mThemeManager.addObserver((OnThemeChangeObserver) findViewById(R.id.mobile_bg));
        mThemeManager.addObserver(mMessageControlFragment);
        mVerticalScrollView = (LiveRoomVerticalScrollableViewGroup) findViewById(R.id.vertical_scroll_view);
    }

    /**
     * setIntent comes first so that later getIntent calls, such as in onRoomChanged, see the new
     * intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        //通知要求关闭房间
        if (intent.getBooleanExtra("close_from_notify", false)) {
            // A notification asking to close the room finishes the activity without switching
            // rooms.
            finish();
        }
        else if (intent.getLongExtra("room_id", 0L) != LiveCommonData.getRoomId()) {
            LiveCommonData.onNewIntent(intent);
            LiveRoomDialogUtils.reset();
            requestPermission();
            // The scroll-change event carries a Data object that holds only the new room id.
            // Receivers get no other room fields from this path.
            RoomListResult.Data data = new RoomListResult.Data();
            data.setId(intent.getLongExtra("room_id", 0L));
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, data);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS);
            // After 500 ms, broadcasts the previous room id so a back button can be shown, or 0L
            // when pre_room_id is missing or not positive. Because the Runnable sits on the shared
            // handler, a later checkShowFirstChargeDlg call cancels it if it has not yet run.
            final long preRoomId = intent.getLongExtra("pre_room_id", 0);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (preRoomId > 0) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN, preRoomId);
                    }
                    else {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN, 0L);
                    }
                }
            }, 500);
        }
        SensorsUtils.getInstance().refreshLiveRoomProperties();
    }


    /**
     * Called when the vertical scroll view moves to another room. The builder is given the current
     * intent, and LiveCommonData then reads that same intent. A null location gives an empty city
     * name. The room id is passed for two parameters.
     */
    @Override
    public void onRoomChanged(RoomListResult.Data data) {
        LiveIntentBuilder liveIntentBuilder = new LiveIntentBuilder(getIntent());
        String cityName = "";
        if (data.getLocation() != null) {
            cityName = data.getLocation().getCity();
        }
        liveIntentBuilder.setRoomInfo(data.getIsLive(),
                data.getId(),
                data.getId(),
                data.getNickName(),
                data.getL(),
                data.getPicUrl(),
                data.getCoverUrl(),
                data.getRealVisitorCount(),
                cityName,
                data.getVtype(),
                data.getLiveType(),
                data.getFollowers());
        liveIntentBuilder.setShowNearEntry(data.isShowNearEntry());
        LiveCommonData.onNewIntent(getIntent());
        LiveRoomDialogUtils.reset();
        requestPermission();
        // Unlike onNewIntent, this path broadcasts the full Data and resets the back button to 0L
        // at once. It then restarts the charge-prompt flow for the new room.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, data);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN, 0L);
        checkShowFirstChargeDlg();
    }

    /**
     * Maps LOGIN_FINISHED to onLoginFinish by method name. Renaming that method or changing its
     * parameter breaks this lookup.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        CommandMapBuilder.from(this, map).build(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }

    /**
     * After a successful login, the kick and shut-up queries are re-run for the current room, now
     * as a logged-in user.
     */
    public void onLoginFinish(CommonResult commonResult) {
        if (commonResult.getResultCode() == ResultCode.SUCCESS && UserUtils.isAlreadyLogin()) {
            requestPermission();
        }
    }


    /**
     * Returns the navigation bar height in pixels when the window has one, else 0. The value is
     * added to bottom margins and passed to game and hybrid windows.
     */
    public int getBottomMargin() {
        boolean needBottomMargin = KeyboardHeightProvider.hasNavigationBar(this, getWindow());
        int bottomMargin = 0;
        if (needBottomMargin) {
            Resources resources = this.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            bottomMargin = resources.getDimensionPixelSize(resourceId);

        }
        return bottomMargin;

    }

    /**
     * Keeps the top margin and sets the bottom to 48dp plus the given margin. This leaves the 48dp
     * above the margin clear for the bottom bar.
     */
    private void setMessageLayout(int bottomMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMessageControlLayout.getLayoutParams();
        params.setMargins(0, params.topMargin, 0, DisplayUtils.dp2px(48) + bottomMargin);
        mMessageControlLayout.setLayoutParams(params);
    }


    /**
     * The gift container's bottom margin is the given value alone, without the extra 48dp the
     * message layout gets.
     */
    private void setGiftFragmentLayout(int bottomMargin) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGiftFragment.getLayoutParams();
        params.setMargins(0, params.topMargin, 0, bottomMargin);
        mGiftFragment.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPhoneStateChanged(int state) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_INCOMING_RING, state);
    }

    /**
     * While the soft keyboard is showing, back is broadcast as ISSUE_ONKEY_BACK and the room stays
     * open. Otherwise the close flow runs.
     */
    @Override
    public void onBackPressed() {
        if (InputMethodUtils.isInputMethodShowing()) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ONKEY_BACK);
        }
        else {
            handleCloseAudioRoom();
        }
    }

    public void closeActivity() {
        finish();
    }

    /**
     * Besides finishing, this releases the gift list dialog. If this is the only tracked activity
     * and the launcher is not hidden, it starts MainActivity. Every exit path also broadcasts
     * ISSUE_NOTIFY_ZEGO_LOGOUT_ROOM.
     */
    @Override
    public void finish() {
        super.finish();
        if (mGiftListDialog != null) {
            mGiftListDialog.release();
            mGiftListDialog = null;
        }
        if (ActivityManager.getInstance().getActivityList().size() <= 1 && !Application.isHideLauncher()) {
            MainActivity.startMainActivity(this);
        }
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_ZEGO_LOGOUT_ROOM);
    }

    /**
     * Single dispatcher for all registered events. Each branch trusts that data has the type it
     * casts to, so a mismatched sender throws ClassCastException here.
     */
    @Override
    public void onDataChanged(final IssueKey key, final Object data) {
        if (IssueKey.NOTIFY_LIVE_ACTIVITY_FINISH.equals(key) || IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM.equals(key)) {
            finish();
            MobclickAgent.onEvent(this, "手机直播间", "退出直播间");
        }
        else if (IssueKey.ISSUE_OPEN_GAME_WINDOW.equals(key)) {
            GameUtils.openGameWindow(this, mVerticalScrollView, data, false, getBottomMargin());
        }
        else if (IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB.equals(key)) {
            GameUtils.openGameWindow(this, mVerticalScrollView, data, true, getBottomMargin());
        }
        else if (IssueKey.SELECT_SEND_GIFT.equals(key)) {
            //初始化Dialog
            if (mGiftListDialog == null) {
                mGiftListDialog = new AudioRoomGiftListDialog(this);
                mGiftListDialog.setThemeType(1);
            }
            boolean isTo=false;
            if (data instanceof To) {
                isTo=true;
                To to = (To) data;
                mGiftListDialog.setSelectedMessageFrom(to, false);
            }
            else if (data instanceof Integer) {
                int index = (int) data;
                mGiftListDialog.setSelectGift(index);
            }
            if (!mGiftListDialog.isShowing()) {
                if(isTo){
                    mGiftListDialog.show((To) data);
                }
                else{
                    mGiftListDialog.show(null);
                }
            }

        }
        else if (IssueKey.STOP_LIVE_SCROLL_ACTION.equals(key)) {
            if (mVerticalScrollView != null)
                mVerticalScrollView.setEnableManualScroll(false);
        }
        else if (IssueKey.ISSUE_SHOW_PRIVILEGE.equals(key)) {
            if (null == mPrivilegeDialog)
                mPrivilegeDialog = new PrivilegeDialog(this);
            if (!mPrivilegeDialog.isShowing())
                mPrivilegeDialog.show();
        }
        else if (IssueKey.ISSUE_NOTIFY_SETTING_MSG_MARGIN.equals(key)) {
            // The payload must be an Integer. For example, 100 gives the message area a bottom
            // margin of 48dp in pixels plus 100, and the gift container a bottom margin of 100.
            int bottomMargin = (int) data;
            setMessageLayout(bottomMargin);
            setGiftFragmentLayout(bottomMargin);
        }
        else if (IssueKey.ISSUE_MOBILE_SHOW_RECOMMEND_STAR.equals(key)) {
            // The dialog gets the result only when a high or normal unused count is positive.
            // Otherwise it is built without data.
            if (data instanceof RecommendStatusResult) {
                RecommendStatusResult result = (RecommendStatusResult) data;
                if (result.getHighUnusedCount() > 0 || result.getUnusedCount() > 0) {
                    MobileRecommendDialog dlg = new MobileRecommendDialog(this, result);
                    dlg.show();
                }
                else {
                    MobileRecommendDialog dlg = new MobileRecommendDialog(this);
                    dlg.show();
                }
            }
        }
        else if (IssueKey.ISSUE_THEME_CHANGE.equals(key)) {
            if (ThemeColor.getInstance().getCurrentTheme() != ThemeEnum.FullScreen) {
                updateTheme((ThemeEnum) data);
            }
        }
        else if (IssueKey.ISSUE_LIVE_ROOM_ENABLE_SCROLL.equals(key)) {
            if (mVerticalScrollView != null)
                mVerticalScrollView.setEnableManualScroll(true);
        }
        else if (IssueKey.ISSUE_LIVE_ROOM_STOP_SCROLL.equals(key)) {
            if (mVerticalScrollView != null)
                mVerticalScrollView.setEnableManualScroll(false);
        }
        else if (IssueKey.ISSUE_ENTER_OR_LEAVE_PRIVATE_ROOM.equals(key)) {
            // A true payload means the user entered a private room, and this room finishes. A
            // false payload does nothing.
            Boolean isPriRoom = (Boolean) data;
            if (isPriRoom) {
                //退出房间
                finish();
            }
        }
        else if (IssueKey.ISSUE_SHOW_LIVE_PAY_DLG.equals(key)) {
            // An open pay dialog blocks a new one. Otherwise a new dialog is built each time, with
            // the diamond count converted from the pay money's string form.
            if (mPayLiveDialog != null && mPayLiveDialog.isShowing())
                return;
            PayMoneyBean bean = (PayMoneyBean) data;
            int diamonds = UserUtils.getNeedDiamonds(bean.getPayMoney() + "");
            mPayLiveDialog = new PayLiveDialog(this);
            if (!mPayLiveDialog.isShowing()) {
                mPayLiveDialog.setNeedMoney(diamonds);
                mPayLiveDialog.setExtentions(bean.getExtentions());
                mPayLiveDialog.show();
            }
        }
        else if (IssueKey.ISSUE_NOTIFY_CLOSE_HUDONG_ROOM.equals(key)) {
            //弹出关闭互动房间Dialog
            handleCloseAudioRoom();
        }
        else if (IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS.equals(key)) {
            // The zero-count flag is updated before the action check, so it changes even when the
            // action is empty.
            final PayCountResult result = (PayCountResult) data;
            String action = result.getAction();
            mIsFirstChargeUser = (result.getCount() == 0);
            if (StringUtils.isEmpty(action))
                return;
            // Step one: for a user with no payments whose prompt slot 4 is still allowed, the pay
            // count is queried again 15 seconds later with the delayed tag. The delay is posted on
            // the shared static handler.
            if (action.equals(checkShowFirstChargeDlg)) {
                if (mIsFirstChargeUser && LiveRoomDialogUtils.needShowChargeDlg(4)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_PAYCOUNT, checkShowFirstChargeDlg_dely));
                        }
                    }, 15000);
                }

            }
            else if (action.equals(checkShowFirstChargeDlg_dely)) {
                if (mIsFirstChargeUser && LiveRoomDialogUtils.needShowChargeDlg(4)) {
                    showChargeGiftDlg(1, true, false);
                }
            }
            else if (action.equals(sendgiftAfterFirstCharge)) {
                if (result != null && result.getCount() == 1 && LiveRoomDialogUtils.needShowChargeDlg(5)) {
                    showChargeGiftDlg(2, true, false);
                }

            }
        }
        else if (IssueKey.ISSUE_PAY_SUCCESS_NOTIFY.equals(key)) {
            mIsFirstChargeUser = false;
        }
        else if (IssueKey.ISSUE_OPEN_HIBRID_WINDOW.equals(key)) {
            GameUtils.openHybridWindow(this, mVerticalScrollView, data, getBottomMargin());
        }
        //原生公共非全屏付费面板
        else if (IssueKey.ISSUE_SHOW_COMMON_PAY_PANEL.equals(key)) {
            showCommonPayDialog((String) data);
        }
        //原生公共非全屏可首冲的充值送礼面板
        else if (IssueKey.ISSUE_SHOW_CHARGE_GIFT_DIALOG.equals(key)) {
            // "first" selects type 1 and any other string selects type 2. Since isLogPath is
            // false, this display is not recorded in LiveRoomDialogUtils.
            showChargeGiftDlg("first".equals((String) data) ? 1 : 2, false, true);
        }
        //绑定手机号Dialog
        else if (IssueKey.ISSUE_OPEN_BIND_PHONE_DLG.equals(key)) {
            showBindPhoneDialog();
        }
    }


    /**
     * 打开绑定手机号
     */
    private void showBindPhoneDialog() {
        // Created once, with the bind-mobile SMS type. The hint text is set again before each
        // show.
        if (null == verifyMobileDialog) {
            verifyMobileDialog = new VerifyMobileDialog(this);
            verifyMobileDialog.setType(SmsCodeType.BIND_MOBILE);
        }
        verifyMobileDialog.setBindHintText(getResources().getString(R.string.bind_hint_charge_gift));
        verifyMobileDialog.show();
    }


    /**
     * 原生公共非全屏付费面板
     */
    private void showCommonPayDialog(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int type = 0;
            if (jsonObject.optString("type").equals("first")) {
                type = 1;
            }
            else if (jsonObject.optString("type").equals("second")) {
                type = 2;
            }
            if (type == 0) {
                //不处理
                return;
            }
            int tab = jsonObject.optInt("tab");
            if (null == mCommonPayDialog) {
                mCommonPayDialog = new CommonPayDialog(this);
            }
            String payInfo;
            if (type == 1) {
                payInfo = PropertiesUtils.getFirstChargeGiftConfig();
            }
            else {
                payInfo = PropertiesUtils.getSecondChargeGiftConfig();
            }
            if (TextUtils.isEmpty(payInfo))
                return;
            ChargeGiftlResult giftlResult = JSONUtils.fromJsonString(payInfo, ChargeGiftlResult.class);
            ChargeGiftlResult.GiftInfo info = giftlResult.getGiftInfo().get(tab);
            BigDecimal key = new BigDecimal(info.getKey());
            mCommonPayDialog.setMoney(key);
            // The dialog is reused, so its listener is replaced on each call. On success it clears
            // the first-charge flag, dismisses the dialog, and refreshes the first-charge tag
            // unless the activity is finishing.
            mCommonPayDialog.setPaySuccessListener(new CommonPayDialog.PaySuccessListener() {
                @Override
                public void onSuccess() {
                    AudioRoomChatActivity.this.mIsFirstChargeUser = false;
                    mCommonPayDialog.dismiss();
                    if (!isFinishing()) {
                        GameUtils.refreshFirstChargeTag(true);
                    }
                }
            });
            mCommonPayDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A user whose id equals the room id is treated as the host. On mic, everyone gets a confirm
     * dialog, and the host also gets a close-room middle button. Off mic, the host gets exit or
     * close-room choices, and anyone else leaves at once.
     */
    private void handleCloseAudioRoom() {
        if (LiveCommonData.isOnMic()) {
            StandardDialog dialog = new StandardDialog(this);
            dialog.setCanceledOnTouchOutside(false);
            //麦上退出房间提示
            dialog.setContentText(getString(R.string.mic_exit_tip));
            dialog.setPositiveButtonText(getString(R.string.continue_mic));
            dialog.setNegativeButtonText(getString(R.string.exit_tip));
            if (UserUtils.getUserId() == LiveCommonData.getRoomId()) {
                //主播本人可直接关闭房间
                dialog.setMiddleButtonText(getString(R.string.hudong_room_close_tips));
                dialog.setMiddleButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HUDONG_HOSTER_CLOSE_ROOM);
                    }
                });
            }
            dialog.setNegativeButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving notifies audio room close and leaves the audio chat before finish.
                    // Doing these in this order means the chat exit happens while the views still
                    // exist.
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_CLOSE);
                    mUserListView.exitAudioChat();
                    finish();
                    LogUtils.d("liubin", "退出房间");
                }
            });
            dialog.show();
        }
        else {
            if (UserUtils.getUserId() == LiveCommonData.getRoomId()) {
                StandardDialog dialog = new StandardDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentText(getString(R.string.hudong_room_close_tips));
                dialog.setPositiveButtonText(getString(R.string.exit_tip));
                dialog.setNegativeButtonText(getString(R.string.hudong_room_close_btn));
                dialog.setPositiveButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_AUDIO_ROOM_CLOSE);
                        mUserListView.exitAudioChat();
                        finish();
                    }
                });
                dialog.setNegativeButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_HUDONG_HOSTER_CLOSE_ROOM);
                    }
                });
                dialog.show();
            }
            else {
                finish();
            }
        }
    }

    /**
     * Reuses one dialog and updates its type. The pay listener is replaced each call. The display
     * is recorded only when it is actually shown and isLogPath is true: type 1 as a first-charge
     * display, any other type as a charge-gift display.
     */
    private void showChargeGiftDlg(int type, boolean isLogPath, boolean fromH5) {
        if (mChargeGiftDialog == null) {
            mChargeGiftDialog = new ChargeGiftDialog(this, type);
        }
        else {
            mChargeGiftDialog.setType(type);
        }
        mChargeGiftDialog.setFromH5(fromH5);
        mChargeGiftDialog.setPaySuccessListener(new CommonPayDialog.PaySuccessListener() {
            @Override
            public void onSuccess() {
                AudioRoomChatActivity.this.mIsFirstChargeUser = false;
            }
        });
        if (!mChargeGiftDialog.isShowing() && !isFinishing()) {
            mChargeGiftDialog.show();
            if (isLogPath) {
                if (type == 1) {
                    LiveRoomDialogUtils.recordFirstChargeDlgShown();
                }
                else {
                    LiveRoomDialogUtils.recordChargeGiftDlgShown();
                }

            }
        }
    }


    /**
     * 视频和音频直播间，优化布局内部分元素的显示
     */
    public void adapterAudioRoomListLayoutSize() {
        // 获取底部高度
        int bottomMargin = getBottomMargin();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mMessageControlLayout.getLayoutParams();
        params.height = -1;
        int edit_layout_height = DisplayUtils.dp2px(264);
        params.setMargins(0, edit_layout_height, 0, DisplayUtils.dp2px(48) + bottomMargin);
        mVerticalScrollView.setTouchMaxY(edit_layout_height);
        mMessageControlLayout.setLayoutParams(params);
    }

    /**
     * The keyboard observer is attached on each resume. Height changes then reach the bottom bar
     * through onKeyboardHeightChanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mKeyboardHeightProvider.setKeyboardHeightObserver(this);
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

    /**
     * The observer is removed first so no event is handled during teardown. The static handler is
     * cleared, and the same three theme observers added in initLayout are removed.
     */
    @Override
    protected void onDestroy() {
        DataChangeNotification.getInstance().removeObserver(this);
        LiveRoomDialogUtils.reset();
        GameUtils.release();
        super.onDestroy();
        mKeyboardHeightProvider.close();
        if (mGiftListDialog != null) {
            mGiftListDialog.destory();
        }
        mHandler.removeCallbacksAndMessages(null);
        if (mThemeManager != null) {
            mThemeManager.removeObserver((OnThemeChangeObserver) findViewById(R.id.id_oper_bottom_view));
            mThemeManager.removeObserver((OnThemeChangeObserver) findViewById(R.id.mobile_bg));
            mThemeManager.removeObserver(mMessageControlFragment);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Request codes 1000, 1001 and 1003 show a toast asking the user to allow the permissions in
     * settings when any permission is denied. Only 1000 refreshes network state on full grant, and
     * only 1003 broadcasts mic-permission success.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1000:
                if (PermissionUtils.isAllGranted(grantResults)) {
                    EnvironmentUtils.Network.refresh();
                }
                else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            case 1001:
                if (!PermissionUtils.isAllGranted(grantResults)) {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            case 1003:
                if (PermissionUtils.isAllGranted(grantResults)) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_AUDIO_MIC_PERMISSION_SUCCESS);
                }
                else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (mOperControlBottomVew != null)
            mOperControlBottomVew.onKeyboardHeightChanged(height, orientation);
    }

    /**
     * Volume keys are consumed by returning true and move the music stream by stepVolume. The
     * bottom bar's slider then reflects the new value. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int currentVolume;
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                currentVolume = getMediaVolume();
                addMediaVolume(currentVolume);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                currentVolume = getMediaVolume();
                cutMediaVolume(currentVolume);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取当前音量
     */
    private int getMediaVolume() {
        return mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 设置媒体音量
     */
    private void setMediaVolume(int volume) {
        mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * 增加音量
     */
    private void addMediaVolume(int currentVolume) {
        if (mOperControlBottomVew == null)
            return;
        currentVolume += stepVolume;
        if (currentVolume >= maxVolume) {
            currentVolume = maxVolume;
        }
        setMediaVolume(currentVolume);
        mOperControlBottomVew.setVoiceProgress(currentVolume);
    }

    /**
     * 降低音量
     */
    private void cutMediaVolume(int currentVolume) {
        if (mOperControlBottomVew == null)
            return;
        currentVolume -= stepVolume;
        if (currentVolume <= 0) {
            currentVolume = 0;
        }
        setMediaVolume(currentVolume);
        mOperControlBottomVew.setVoiceProgress(currentVolume);
    }


    private void updateTheme(ThemeEnum theme) {

    }

}
