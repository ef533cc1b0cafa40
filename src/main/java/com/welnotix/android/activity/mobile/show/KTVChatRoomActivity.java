/*
 * Runs a full-screen audio chat room screen built on the Zego SDK wrapper. onCreate switches the
 * SDK to running mode 1, loads the room state in LiveCommonData from the launching Intent, and
 * attaches the gift-effect and message fragments. It then registers for many
 * DataChangeNotification keys, and onDataChanged turns those events into dialogs, scroll locks,
 * layout margins or finishing the screen. Room switches arrive through onNewIntent or
 * onRoomChanged; both reload LiveCommonData, reset the dialog state and re-run the permission
 * requests. First-charge prompting runs as a chain of pay-count requests tagged with action
 * strings, and their results come back through ISSUE_GET_USER_PAYCOUNT_SUCCESS.
 */
package com.welnotix.android.activity.mobile.show;

import android.animation.ValueAnimator;
import android.content.Intent;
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
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.modules.live.LiveIntentBuilder;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.JSONUtils;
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
import com.welnotix.android.widget.live.bottom.AudioRoomOperControlBottomVew;
import com.welnotix.android.widget.live.gift.AudioRoomGiftListDialog;
import com.welnotix.android.widget.live.title.AudioRoomTitleView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Map;

import org.json.JSONObject;

/**
 * The screen is also its own observer for phone-call state, keyboard height and vertical room
 * scrolling, so the matching callbacks below are called on it directly.
 */
public class KTVChatRoomActivity extends BaseActivity implements View.OnClickListener,
        CallMonitor.OnCallStateChangeListener, OnDataChangeObserver, KeyboardHeightObserver, LiveRoomVerticalScrollableViewGroup.OnRoomChangedListener {

    /**
     * The bound views below are null until ButterKnife.bind runs in onCreate, so nothing may touch
     * them before setContentView.
     */
    @BindView(R.id.mobile_bg)
    RelativeLayout mRootView;
    @BindView(R.id.gift_fragment)
    FrameLayout mGiftFragment;
    @BindView(R.id.message_control_layout)
    FrameLayout mMessageControlLayout;
    @BindView(R.id.audio_room_title_view)
    AudioRoomTitleView mLiveTitleView;
    @BindView(R.id.audio_room_oper_control_bottom_view)
    AudioRoomOperControlBottomVew mOperControlBottomVew;

    /**
     * Both fragments are created fresh in initLayout. mMessageControlFragment is also a theme
     * observer and is unregistered in onDestroy.
     */
    private GiftEffectitveNewFragment mGiftEffrectFragment;
    private MessageControlFragment mMessageControlFragment;
    private VerifyMobileDialog verifyMobileDialog;
    private PrivilegeDialog mPrivilegeDialog;
    private LiveRoomVerticalScrollableViewGroup mVerticalScrollView;

    /**
     * The dialogs below are created lazily on first use and then reused, except the pay-live
     * dialog, which is rebuilt for each request.
     */
    private ChargeGiftDialog mChargeGiftDialog;
    private CommonPayDialog mCommonPayDialog;
    private PayLiveDialog mPayLiveDialog;

    private ThemeManager mThemeManager;
    private KeyboardHeightProvider mKeyboardHeightProvider;
    private FragmentManager mFragmentManager;
    private AudioRoomGiftListDialog mGiftListDialog;
    private AudioManager mAudioMgr;

    /**
     * Media stream volume range read in onCreate. stepVolume is one volume-key step, for example
     * 15 / 15 = 1, or 25 / 15 = 1 by integer division.
     */
    private int maxVolume;
    private int stepVolume;

    private ValueAnimator frameAnim;

    /**
     * Created while the activity is built on the UI thread, so its posts run there. It carries the
     * delayed first-charge re-check that checkShowFirstChargeDlg and onDestroy cancel.
     */
    private Handler mHandler = new Handler();

    /**
     * True when the last pay-count result reported a count of 0. Successful payments clear it, and
     * the next pay-count result sets it again.
     */
    private boolean mIsFirstChargeUser = false;
    /**
     * Action tags attached to REQUEST_USER_PAYCOUNT. The pay-count handler in onDataChanged
     * branches on the action the PayCountResult carries back and compares it with these strings.
     */
    public static final String checkShowFirstChargeDlg = "checkShowFirstChargeDlg";
    public static final String checkShowFirstChargeDlg_dely = "checkShowFirstChargeDlg_dely";
    public static final String sendgiftAfterFirstCharge = "sendgiftAfterFirstCharge";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            System.gc();
        } catch (Exception e) {
        }
        // The SDK is forced into running mode 1 before super.onCreate. It is re-initialised only
        // when it reports a different mode, and then prepared and given loopback.
        ZegoApiManager.getInstance();
        int sdkRunningMode = ZegoApiManager.getRunningMode();
        if (sdkRunningMode != 1) {
            ZegoApiManager.getInstance();
            ZegoApiManager.setRunningMode(1);
            ZegoApiManager.getInstance().reinitSdk(true);
        }
        ZegoApiManager.getInstance().prepare();
        mThemeManager = new ThemeManager();
        ZegoApiManager.getInstance().getZegoLiveRoom().enableLoopback(true);
        LiveCommonData.setGMRoom(false);
        ZegoApiManager.getInstance();
        ZegoApiManager.setRunningMode(1);
        LiveCommonData.setInAudioRoom(true);
        // Shared room flags are set before the layout exists, because the fragments and views
        // built from it may read them.
        AudioRoomFaceMsgDialog.initResourceHashMap();
        super.onCreate(savedInstanceState);
        // Must run before requestPermission, which reads the room id from LiveCommonData.
        initLiveCommonData();
        setContentView(R.layout.layout_ktv_room);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        ButterKnife.bind(this);
        registerDataObserver();
        // Keeps the screen on for as long as this window is shown.
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mKeyboardHeightProvider = new KeyboardHeightProvider(this);
        // Starting the keyboard height provider is deferred to a later main-thread message, so it
        // runs after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mKeyboardHeightProvider.start();
            }
        });
        // Looks up the platform status-bar height by resource name and uses it as the root's top
        // margin. The cast requires the root's parent to use FrameLayout.LayoutParams.
        int statusBarHeight = getResources().getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRootView.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        mRootView.setLayoutParams(layoutParams);
        mAudioMgr = (AudioManager) getSystemService(AUDIO_SERVICE);
        maxVolume = mAudioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        stepVolume = maxVolume / 15;
        initLayout();
        requestPermission();
        checkShowFirstChargeDlg();
        adapterAudioRoomListLayoutSize();
        SensorsUtils.getInstance().updateRoomProperties();
    }

    /**
     * Cancels any delayed re-check still pending from an earlier room, then asks for the user's
     * pay count tagged checkShowFirstChargeDlg. The 15 second wait starts when the result is
     * handled.
     */
    private void checkShowFirstChargeDlg() {
        mHandler.removeCallbacksAndMessages(null);
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_PAYCOUNT, checkShowFirstChargeDlg));
    }

    /**
     * Requests the room permissions and re-queries the kick and shut-up state for the current room
     * id. It is called again on every room change and after a successful login.
     */
    private void requestPermission() {
        RequestUtils.requestRoomPermissions(this, false, false, true, false, false, false);
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_KICK, LiveCommonData.getRoomId()));
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), false));
    }

    /**
     * Every key registered here is dispatched in onDataChanged, and all of them are dropped
     * together by removeObserver in onDestroy.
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
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_COMMON_PAY_PANEL, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_CHARGE_GIFT_DIALOG, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_BIND_PHONE_DLG, this);
    }

    /**
     * Clears the previous room's data before loading the new Intent, so nothing from another room
     * carries over. Preview mode is always turned off here.
     */
    private void initLiveCommonData() {
        LiveCommonData.clear();
        LiveCommonData.onNewIntent(getIntent());
        LiveCommonData.setIsPreviewMode(false);
        LiveCommonData.setNewUser(getIntent().getBooleanExtra("new_user", false));
        CommandCenter.instance().exeCommand(new Command(CommandID.ADD_RECENTLY_VIEW_STAR));
    }

    /**
     * Uses commitAllowingStateLoss, so the fragment swap is not refused if the state has already
     * been saved. The theme observers added here must match the removals in onDestroy.
     */
    private void initLayout() {
        mGiftEffrectFragment = new GiftEffectitveNewFragment();
        mMessageControlFragment = new MessageControlFragment();
        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.replace(R.id.id_gift_eff_fragment, mGiftEffrectFragment);
        transaction.replace(R.id.id_message_control_fragment, mMessageControlFragment);
        transaction.commitAllowingStateLoss();
        mThemeManager.addObserver((OnThemeChangeObserver) findViewById(R.id.id_oper_bottom_view));
        mThemeManager.addObserver((OnThemeChangeObserver) findViewById(R.id.mobile_bg));
        mThemeManager.addObserver(mMessageControlFragment);
        mVerticalScrollView = (LiveRoomVerticalScrollableViewGroup) findViewById(R.id.vertical_scroll_view);
    }

    /**
     * Three outcomes: a close_from_notify extra finishes the screen; a different room_id reloads
     * the room; the same room id only refreshes analytics. A missing room_id reads as 0L and is
     * compared like any other id.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent.getBooleanExtra("close_from_notify", false)) {
            this.finish();
        } else if (intent.getLongExtra("room_id", 0L) != LiveCommonData.getRoomId()) {
            LiveCommonData.onNewIntent(intent);
            LiveRoomDialogUtils.resetDialogState();
            requestPermission();
            // Only the id is filled in on this Data object; the scroll-change listeners get an
            // otherwise empty room record.
            RoomListResult.Data data = new RoomListResult.Data();
            data.setId(intent.getLongExtra("room_id", 0L));
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, data);
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS);
            // After 500 ms the back-to-previous-room button receives either the previous room id
            // or 0L. Any non-positive pre_room_id becomes 0L.
            final long preRoomId = intent.getLongExtra("pre_room_id", 0L);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (preRoomId > 0)
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN, preRoomId);
                    else
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN, 0L);
                }
            }, 500);
        }
        SensorsUtils.getInstance().updateRoomProperties();
    }

    /**
     * Called by the vertical scroll group when the user swipes to another room. Unlike
     * onNewIntent, it always reloads, sends 0L to the back button at once and restarts the
     * first-charge check.
     */
    @Override
    public void onRoomChanged(RoomListResult.Data data) {
        LiveIntentBuilder builder = new LiveIntentBuilder(getIntent());
        // The city stays an empty string when the room has no location.
        String city = "";
        if (data.getLocation() != null)
            city = data.getLocation().getCity();
        builder.setRoomData(data.getIsLive(), data.getId(), data.getId(), data.getNickName(), data.getL(), data.getPicUrl(), data.getCoverUrl(),
                data.getRealVisitorCount(), city, data.getVtype(), data.getLiveType(), data.getFollowers());
        builder.setShowNearEntry(data.isShowNearEntry());
        // LiveCommonData is reloaded from getIntent(), the same Intent the builder was created
        // over, only after the builder calls above.
        LiveCommonData.onNewIntent(getIntent());
        LiveRoomDialogUtils.resetDialogState();
        requestPermission();
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, data);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_BACK_PREV_LIVE_ROOM_BTN, 0L);

        checkShowFirstChargeDlg();
    }

    /**
     * Reached by reflection through the LOGIN_FINISHED entry in onLoadCommandMap, so the method
     * name must stay equal to the string given there. Permissions are refreshed only on success
     * while a user is logged in.
     */
    public void onLoginFinish(CommonResult result) {
        if (result.getResultCode() == ResultCode.SUCCESS && UserUtils.isAlreadyLogin()) {
            requestPermission();
        }
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {
        CommandMapBuilder.from(this, map)
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish");
    }


    /**
     * Returns 0 when the window has no navigation bar, otherwise the platform navigation-bar
     * height in pixels. The game and hybrid windows use this value as their bottom offset.
     */
    public int getBottomMargin() {
        if (!KeyboardHeightProvider.hasNavigationBar(this, getWindow())) {
            return 0;
        } else {
            return getResources().getDimensionPixelSize(getResources().getIdentifier(
                    "navigation_bar_height", "dimen", "android"));
        }
    }

    /**
     * Keeps the existing top margin and adds 48 dp above the given bottom margin, so the message
     * area sits over the bottom control bar.
     */
    private void setMessageLayout(int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMessageControlLayout.getLayoutParams();
        layoutParams.setMargins(0, layoutParams.topMargin, 0, bottomMargin + DisplayUtils.dp2px(48));
        mMessageControlLayout.setLayoutParams(layoutParams);
    }

    /**
     * The gift fragment gets the bottom margin unchanged, without the 48 dp added for the message
     * area.
     */
    private void setGiftFragmentLayout(int bottomMargin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mGiftFragment.getLayoutParams();
        layoutParams.setMargins(0, layoutParams.topMargin, 0, bottomMargin);
        mGiftFragment.setLayoutParams(layoutParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Forwards the raw call state to observers as ISSUE_NOTIFY_INCOMING_RING and takes no action
     * itself.
     */
    @Override
    public void onPhoneStateChanged(int state) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_INCOMING_RING, state);
    }

    @Override
    public void onBackPressed() {
        // While the soft keyboard is showing, back is turned into an ISSUE_ONKEY_BACK broadcast
        // and the screen stays open.
        if (InputMethodUtils.isShowing()) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_ONKEY_BACK);
            return;
        }
        // In an interactive room, back asks observers to close that room instead of leaving the
        // activity.
        if (LiveCommonData.getRoomType() == RoomType.INTERACTIVE) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_CLOSE_HUDONG_ROOM);
            return;
        }
        super.onBackPressed();
    }

    public void closeActivity() {
        finish();
    }

    /**
     * super.finish runs first and the cleanup follows. When this is the only activity on the
     * ActivityManager list and the launcher is not hidden, the main screen is started. Each call
     * broadcasts a Zego room logout.
     */
    @Override
    public void finish() {
        super.finish();
        if (mGiftListDialog != null) {
            mGiftListDialog.release();
            mGiftListDialog = null;
        }
        if (ActivityManager.getInstance().getActivityList().size() <= 1 && !Application.isHideLauncher()) {
            MainActivity.startMainActivity(KTVChatRoomActivity.this);
        }
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_ZEGO_LOGOUT_ROOM);
    }

    @Override
    public void onDataChanged(IssueKey key, final Object value) {
        // A kick from the room and an explicit finish request both go through finish, which also
        // triggers the Zego logout.
        if (IssueKey.NOTIFY_LIVE_ACTIVITY_FINISH.equals(key) || IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM.equals(key)) {
            finish();
        } else if (IssueKey.ISSUE_OPEN_GAME_WINDOW.equals(key)) {
            // The game window is opened over the scroll group. The boolean picks the transparent
            // web variant used for ISSUE_OPEN_GAME_TRANSPARENT_WEB.
            GameUtils.openGameWindow(KTVChatRoomActivity.this, mVerticalScrollView, value, false, getBottomMargin());
        } else if (IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB.equals(key)) {
            GameUtils.openGameWindow(KTVChatRoomActivity.this, mVerticalScrollView, value, true, getBottomMargin());
        } else if (IssueKey.SELECT_SEND_GIFT.equals(key)) {
            // The gift dialog is built once with theme type 1. A To value sets the recipient and
            // an Integer picks a gift id, and this happens even when the dialog is already open.
            if (mGiftListDialog == null) {
                mGiftListDialog = new AudioRoomGiftListDialog(this);
                mGiftListDialog.setThemeType(1);
            }
            boolean isToClass = value instanceof To;
            if (isToClass) {
                To msgFrom = (To) value;
                mGiftListDialog.setSelectedMessageFrom(msgFrom, false);
            } else if (value instanceof Integer) {
                int selectId = (Integer) value;
                mGiftListDialog.setSelectGift(selectId);
            }
            // Only a closed dialog is shown. A To value opens it for that recipient; any other
            // value, including a gift id or null, opens it with null.
            if (!mGiftListDialog.isShowing()) {
                if (isToClass) {
                    mGiftListDialog.show((To) value);
                } else {
                    mGiftListDialog.show(null);
                }
            }
        } else if (IssueKey.STOP_LIVE_SCROLL_ACTION.equals(key)) {
            if (mVerticalScrollView != null) {
                mVerticalScrollView.setEnableManualScroll(false);
            }
        } else if (IssueKey.ISSUE_SHOW_PRIVILEGE.equals(key)) {
            if (mPrivilegeDialog == null) {
                mPrivilegeDialog = new PrivilegeDialog(this);
            }
            if (!mPrivilegeDialog.isShowing()) {
                mPrivilegeDialog.show();
            }
        } else if (IssueKey.ISSUE_NOTIFY_SETTING_MSG_MARGIN.equals(key)) {
            // The value must be an Integer; a null value fails on unboxing. The same margin drives
            // both the message area and the gift fragment.
            int bottomMargin = (Integer) value;
            setMessageLayout(bottomMargin);
            setGiftFragmentLayout(bottomMargin);
        } else if (IssueKey.ISSUE_MOBILE_SHOW_RECOMMEND_STAR.equals(key)) {
            // A plain recommend dialog is shown when both unused counts are zero or less. For
            // example, high 0 and normal 0 gives the plain dialog, while high 0 and normal 2
            // passes the result along. Other value types are ignored.
            if (value instanceof RecommendStatusResult) {
                RecommendStatusResult result = (RecommendStatusResult) value;
                if (result.getHighUnusedCount() <= 0 && result.getUnusedCount() <= 0) {
                    new MobileRecommendDialog(this).show();
                } else {
                    new MobileRecommendDialog(this, result).show();
                }
            }
        } else if (IssueKey.ISSUE_THEME_CHANGE.equals(key)) {
            // Theme changes are ignored while the current theme is FullScreen.
            if (ThemeColor.getInstance().getCurrentTheme() != ThemeEnum.FullScreen) {
                updateTheme((ThemeEnum) value);
            }
        } else if (IssueKey.ISSUE_LIVE_ROOM_ENABLE_SCROLL.equals(key)) {
            if (mVerticalScrollView != null) {
                mVerticalScrollView.setEnableManualScroll(true);
            }
        } else if (IssueKey.ISSUE_LIVE_ROOM_STOP_SCROLL.equals(key)) {
            if (mVerticalScrollView != null) {
                mVerticalScrollView.setEnableManualScroll(false);
            }
        } else if (IssueKey.ISSUE_ENTER_OR_LEAVE_PRIVATE_ROOM.equals(key)) {
            // Only true leaves the room; false is ignored.
            boolean isForceLeaveRoom = (Boolean) value;
            if (isForceLeaveRoom) {
                finish();
            }
        } else if (IssueKey.ISSUE_SHOW_LIVE_PAY_DLG.equals(key)) {
            // A second request is dropped while a pay-live dialog is open; otherwise a new dialog
            // replaces the old reference.
            if (mPayLiveDialog != null && mPayLiveDialog.isShowing()) {
                return;
            }
            PayMoneyBean payMoneyBean = (PayMoneyBean) value;
            // The pay amount goes through string concatenation and then UserUtils.parseMoney to
            // become the integer passed to the dialog.
            int needMoney = UserUtils.parseMoney(payMoneyBean.getPayMoney() + "");
            mPayLiveDialog = new PayLiveDialog(this);
            if (!mPayLiveDialog.isShowing()) {
                mPayLiveDialog.setNeedMoney(needMoney);
                mPayLiveDialog.setExtentions(payMoneyBean.getExtentions());
                mPayLiveDialog.show();
            }
        } else if (IssueKey.ISSUE_GET_USER_PAYCOUNT_SUCCESS.equals(key)) {
            PayCountResult result = (PayCountResult) value;
            String action = result.getAction();
            // The flag is updated before the action is checked, so results with an empty action
            // still change it. A count of 0 sets it true; a count of 3 sets it false.
            mIsFirstChargeUser = result.getCount() == 0;
            if (StringUtils.isEmpty(action)) {
                return;
            }
            if (action.equals(checkShowFirstChargeDlg)) {
                // The first result only schedules a second pay-count request 15 seconds later. The
                // dialog itself is decided when that tagged result arrives, so a payment in the
                // meantime stops it.
                if (mIsFirstChargeUser && LiveRoomDialogUtils.canShowDialog(4)) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_PAYCOUNT, checkShowFirstChargeDlg_dely));
                        }
                    }, 15000);
                }
            } else if (action.equals(checkShowFirstChargeDlg_dely)) {
                // The first-charge dialog (type 1) appears only if the fresh count is still 0 and
                // the dialog-state gate allows it. The event is logged so the shown state is
                // recorded.
                if (mIsFirstChargeUser && LiveRoomDialogUtils.canShowDialog(4)) {
                    showChargeGiftDlg(1, true, false);
                }
            } else if (action.equals(sendgiftAfterFirstCharge)) {
                // A count of exactly 1 after a gift send offers the second-charge dialog (type 2),
                // subject to its own gate.
                if (result != null && result.getCount() == 1) {
                    if (LiveRoomDialogUtils.canShowDialog(5)) {
                        showChargeGiftDlg(2, true, false);
                    }
                }
            }
        } else if (IssueKey.ISSUE_PAY_SUCCESS_NOTIFY.equals(key)) {
            mIsFirstChargeUser = false;
        } else if (IssueKey.ISSUE_OPEN_HIBRID_WINDOW.equals(key)) {
            GameUtils.openHybridWindow(KTVChatRoomActivity.this, mVerticalScrollView, value, getBottomMargin());
        } else if (IssueKey.ISSUE_SHOW_COMMON_PAY_PANEL.equals(key)) {
            showCommonPayDialog((String) value);
        } else if (IssueKey.ISSUE_SHOW_CHARGE_GIFT_DIALOG.equals(key)) {
            // Any value other than "first", including null, opens the type 2 dialog. These
            // requests are not logged as shown and are marked as coming from H5.
            showChargeGiftDlg("first".equals((String) value) ? 1 : 2, false, true);
        } else if (IssueKey.ISSUE_OPEN_BIND_PHONE_DLG.equals(key)) {
            showBindPhoneDialog();
        }
    }

    /**
     * The bind-phone dialog is created once in BIND_MOBILE mode, and its hint text is set again
     * before each show.
     */
    private void showBindPhoneDialog() {
        if (verifyMobileDialog == null) {
            verifyMobileDialog = new VerifyMobileDialog(this);
            verifyMobileDialog.setType(SmsCodeType.BIND_MOBILE);
        }
        verifyMobileDialog.setBindHintText(getResources().getString(R.string.bind_hint_charge_gift));
        verifyMobileDialog.show();
    }

    /**
     * Expects JSON such as {"type":"second","tab":1}. That example picks type 2, reads the
     * second-charge gift config, and uses the key of gift entry 1 as the amount. A missing tab
     * reads as 0.
     */
    private void showCommonPayDialog(String value) {
        try {
            JSONObject object = new JSONObject(value);
            int type = 0;
            if (object.optString("type").equals("first")) {
                type = 1;
            } else if (object.optString("type").equals("second")) {
                type = 2;
            }
            // Any type other than "first" or "second" returns without showing anything.
            if (type == 0) {
                return;
            }
            int position = object.optInt("tab");
            if (mCommonPayDialog == null) {
                mCommonPayDialog = new CommonPayDialog(this);
            }
            String payInfoJson = type == 1 ? PropertiesUtils.getFirstChargeGiftConfig() : PropertiesUtils.getSecondChargeGiftConfig();

            // An empty gift config for the chosen type leaves the dialog unshown.
            if (TextUtils.isEmpty(payInfoJson)) {
                return;
            }
            ChargeGiftlResult result = JSONUtils.fromJsonString(payInfoJson, ChargeGiftlResult.class);
            // The entry key must parse as a decimal. A bad key, an out-of-range tab or malformed
            // JSON is caught below, and the dialog is not shown.
            BigDecimal amount = new BigDecimal(result.getGiftInfo().get(position).getKey());
            mCommonPayDialog.setMoney(amount);
            // The listener is replaced on each call. A successful payment clears the first-charge
            // flag, closes the dialog and reports the charge to GameUtils unless the activity is
            // finishing.
            mCommonPayDialog.setPaySuccessListener(new CommonPayDialog.PaySuccessListener() {
                @Override
                public void onSuccess() {
                    mIsFirstChargeUser = false;
                    mCommonPayDialog.dismiss();
                    if (!isFinishing()) {
                        GameUtils.onChargeSuccess(true);
                    }
                }
            });
            mCommonPayDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * type 1 is the first-charge offer and any other value the second-charge offer. One dialog
     * instance is reused and only its type is switched.
     */
    private void showChargeGiftDlg(int type, boolean isLogEvent, boolean fromH5) {
        if (mChargeGiftDialog == null) {
            mChargeGiftDialog = new ChargeGiftDialog(this, type);
        } else {
            mChargeGiftDialog.setType(type);
        }
        mChargeGiftDialog.setFromH5(fromH5);
        mChargeGiftDialog.setPaySuccessListener(new CommonPayDialog.PaySuccessListener() {
            @Override
            public void onSuccess() {
                mIsFirstChargeUser = false;
            }
        });
        // The dialog is shown only if it is closed and the activity is not finishing. The shown
        // mark is recorded only when isLogEvent is true and the dialog was actually shown.
        if (!mChargeGiftDialog.isShowing() && !isFinishing()) {
            mChargeGiftDialog.show();
            if (isLogEvent) {
                if (type == 1) {
                    LiveRoomDialogUtils.markFirstChargeDialogShown();
                } else {
                    LiveRoomDialogUtils.markSecondChargeDialogShown();
                }
            }
        }
    }

    /**
     * The message area fills the height below a 306 dp top offset and stops 48 dp above the
     * navigation bar. For example, with dp2px(48) at 144 and a 126 px bar, the bottom margin is
     * 270. The scroll group's touch limit is set to the same 306 dp offset.
     */
    public void adapterAudioRoomListLayoutSize() {
        int bottomMargin = getBottomMargin();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMessageControlLayout.getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        int viewH = DisplayUtils.dp2px(306);
        int marginBottom = bottomMargin + DisplayUtils.dp2px(48);
        layoutParams.setMargins(0, viewH, 0, marginBottom);
        mVerticalScrollView.setTouchMaxY(viewH);
        mMessageControlLayout.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard observer is set again on each resume. Keyboard height changes go to the
        // bottom control view.
        mKeyboardHeightProvider.setKeyboardHeightObserver((KeyboardHeightObserver) this);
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
        // Observers are removed first, so no late notification reaches a half-destroyed screen.
        // The handler is cleared, which cancels a pending first-charge re-check.
        DataChangeNotification.getInstance().removeObserver(this);
        LiveRoomDialogUtils.resetDialogState();
        GameUtils.release();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        // Closes the keyboard provider that onCreate started.
        mKeyboardHeightProvider.close();
        if (mGiftListDialog != null) {
            mGiftListDialog.destory();
        }
        // Looks the same views up again to remove exactly the theme observers that initLayout
        // added.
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
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each handled request code shows the same toast when any permission is denied. When all
        // are granted, 1000 refreshes the network environment and 1003 broadcasts
        // ISSUE_AUDIO_MIC_PERMISSION_SUCCESS. Other codes are ignored.
        switch (requestCode) {
            case 1000:
                if (PermissionUtils.allGranted(grantResults)) {
                    EnvironmentUtils.Network.refresh();
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            case 1001:
                if (PermissionUtils.allGranted(grantResults)) {
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            case 1003:
                if (PermissionUtils.allGranted(grantResults)) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_AUDIO_MIC_PERMISSION_SUCCESS);
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (mOperControlBottomVew != null) {
            mOperControlBottomVew.onKeyboardHeightChanged(height, orientation);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys are consumed by returning true, so the system's own volume handling
        // does not run. This holds even when the bottom view is null and no volume is changed.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                //降低音量
                int oldVolume = getMediaVolume();
                cutMediaVolume(oldVolume);
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                //增加音量
                oldVolume = getMediaVolume();
                addMediaVolume(oldVolume);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private int getMediaVolume() {
        return mAudioMgr.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * FLAG_PLAY_SOUND makes the system play its volume-change tone for each step.
     */
    private void setMediaVolume(int volume) {
        mAudioMgr.setStreamVolume(AudioManager.STREAM_MUSIC
                , volume
                , AudioManager.FLAG_PLAY_SOUND);
    }

    /**
     * Raises the music volume by one step and clamps it to the maximum. For example, with a
     * maximum of 15 and a step of 1, 15 stays at 15. The bottom view's voice slider is set to the
     * same value.
     */
    private void addMediaVolume(int volume) {
        if (mOperControlBottomVew != null) {
            volume += stepVolume;
            if (volume >= maxVolume) {
                volume = maxVolume;
            }
            setMediaVolume(volume);
            mOperControlBottomVew.setVoiceProgress(volume);
        }
    }

    /**
     * Lowers the music volume by one step and clamps it at 0, so 0 stays at 0. The bottom view's
     * slider is kept in step with the new value.
     */
    private void cutMediaVolume(int volume) {
        if (mOperControlBottomVew != null) {
            volume -= stepVolume;
            if (volume <= 0) {
                volume = 0;
            }
            setMediaVolume(volume);
            mOperControlBottomVew.setVoiceProgress(volume);
        }
    }

    private void updateTheme(ThemeEnum value) {
    }
}
