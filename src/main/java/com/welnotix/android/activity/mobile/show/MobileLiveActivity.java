/*
 * Hosts a mobile live room in one of two modes, chosen by a boolean intent extra: broadcasting the
 * user's own show, or watching someone else's stream. onCreate prepares native libraries, the
 * video SDK and the shared LiveCommonData room state, and initUI builds the mode's fragments. The
 * operation-panel ViewPager is built only later, on first window focus. At runtime most behaviour
 * arrives as DataChangeNotification keys handled in onDataChanged, which opens dialogs and game
 * windows, toggles clean-screen mode and issues socket and stream commands through CommandCenter.
 * In watch mode a static room list and index let vertical swipes switch rooms, and finish resets
 * that shared state.
 */
package com.welnotix.android.activity.mobile.show;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welnotix.android.Application;
import com.welnotix.android.GlideApp;
import com.welnotix.android.R;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.friend.ConversationActivity;
import com.welnotix.android.adapter.MobilePanelFragmentViewPagerAdapter;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.PublicAPI;
import com.welnotix.android.cloudapi.UserManageAPI;
import com.welnotix.android.cloudapi.UserSystemAPI;
import com.welnotix.android.cloudapi.config.RoomStyleType;
import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.data.To;
import com.welnotix.android.cloudapi.result.ForceKissCountResult;
import com.welnotix.android.cloudapi.result.RecommendStatusResult;
import com.welnotix.android.cloudapi.result.RoomListResult;
import com.welnotix.android.cloudapi.result.ShutupRoomCountResult;
import com.welnotix.android.cloudapi.result.SpoofCountResult;
import com.welnotix.android.cloudapi.result.SpoofInfoResult;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.fragment.live.mobile.LiveShowInBeautyFaceFragment;
import com.welnotix.android.fragment.live.mobile.MobileCloseVideoStateFragment;
import com.welnotix.android.fragment.live.mobile.MobileLiveEditInfoFragment;
import com.welnotix.android.fragment.live.mobile.MobileLivePlayerFragment;
import com.welnotix.android.fragment.live.mobile.MobileOperPanelFragment;
import com.welnotix.android.fragment.live.mobile.MobileTransparentFragment;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.base.CallMonitor;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.live.Screen;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.framework.utils.AudienceUtils;
import com.welnotix.android.framework.utils.ChatUtils;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.FileLoader;
import com.welnotix.android.utils.GifImageUtils;
import com.welnotix.android.utils.InputMethodUtils;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.dialog.StandardPromptDialog;
import com.welnotix.android.helper.LiveGuideHelper;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.utils.Accelerometer;
import com.welnotix.android.utils.EmotionLoader;
import com.welnotix.android.utils.FastBlur;
import com.welnotix.android.utils.GameUtils;
import com.welnotix.android.utils.GeeVerifyUtils;
import com.welnotix.android.utils.GiftUtils;
import com.welnotix.android.utils.LiveUtils;
import com.welnotix.android.utils.NoticeUtil;
import com.welnotix.android.utils.NotificationUtils;
import com.welnotix.android.utils.PlayerManager;
import com.welnotix.android.utils.PropertyConfigUtils;
import com.welnotix.android.utils.RequestUtils;
import com.welnotix.android.utils.STLicenseUtils;
import com.welnotix.android.utils.ShowUiUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.VideoFilterFactoryDemo;
import com.welnotix.android.utils.VideoFilterGlTexture2dDemo;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.widget.common.VerticalScrollableViewGroup;
import com.welnotix.android.widget.dialog.BuyGuardDialog;
import com.welnotix.android.widget.dialog.MessageDialog;
import com.welnotix.android.widget.dialog.MobilePrivilegeDialog;
import com.welnotix.android.widget.dialog.MobileRecommendDialog;
import com.welnotix.android.widget.dialog.MobileRoomStyleDialog;
import com.welnotix.android.widget.live.H5GameComWindow;
import com.welnotix.android.widget.live.HybridActivityComWindow;
import com.welnotix.android.widget.live.MobileLiveClosedStateView;
import com.welnotix.android.widget.live.bottom.MobileLiveBottomArea;
import com.welnotix.android.widget.live.bottom.combo.SelectedVideoResolutionView;
import com.welnotix.android.widget.live.chat.spannable_string.CommonData;
import com.welnotix.android.widget.live.gift.GiftListDialog;
import com.welnotix.android.widget.live.menu.LiveMenuItem;
import com.welnotix.android.widget.popwindow.MobileMoreMenuView;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 手机端直播页
 */
@SensorsDataIgnoreTrackAppViewScreen
public class MobileLiveActivity extends BaseActivity implements View.OnClickListener, MobileLiveEditInfoFragment.BeginLiveListener,
        CallMonitor.OnCallStateChangeListener, OnDataChangeObserver, FileLoader.OnDownloadFinishedListener,
        LiveGuideHelper.OnCloseLiveRequestedListener, GeeVerifyUtils.JVerifyListener, VerticalScrollableViewGroup.OnCurrentViewChangedListener,
        MobileLiveBottomArea.MobileLiveListener {
    /**
     * Boolean intent extra read once in onCreate. True builds the broadcaster layout (beauty
     * preview plus edit-info panel); absent or false builds the viewer layout with the player
     * fragment.
     */
    public static final String INTENT_KEY_LIVE_SHOW_MODE = "INTENT_KEY_LIVE_SHOW_MODE";
    /**
     * Handler message code for the background check. onStop posts it only while the player is
     * playing, onStart cancels it, and while the app is still in the foreground it reposts itself
     * every MSG_CHECK_FOREGROUND_INTERVAL milliseconds.
     */
    private static final int MSG_CHECK_FOREGROUND = 5;
    /**
     * Delay in milliseconds between two foreground checks; with 500 a check runs about twice a
     * second until the app leaves the foreground.
     */
    private static final int MSG_CHECK_FOREGROUND_INTERVAL = 500;
    /**
     * Handler message code that re-requests the shut-up state. The SHUT_UP event schedules it
     * after its value in seconds, replacing any pending one, and onDestroy removes it.
     */
    private static final int CHECK_RECOVER = 6;
    /**
     * Created only in broadcaster mode, so it is null for viewers; every use below is guarded by a
     * null check or a mode check.
     */
    private LiveShowInBeautyFaceFragment mLiveShowFragment;
    /**
     * Pre-live settings panel. beginLive removes it and sets this to null, so later result
     * forwarding and resolution resets skip it once the show has started.
     */
    private MobileLiveEditInfoFragment mMobileLiveEditInfoFragment;
    /**
     * Viewer-mode player. A room change never reuses it: onNewIntent and playRoom each put a fresh
     * instance into the center container.
     */
    private MobileLivePlayerFragment mLivePlayerFragment;
    /**
     * Created in delayLoadedUI on first window focus, so it is null before that; handlers that run
     * earlier must not assume it exists.
     */
    private MobileOperPanelFragment mOperPanelFragment;
    /**
     * Created lazily by showMobileCloseVideoState and set back to null when that method removes
     * it.
     */
    private MobileCloseVideoStateFragment mMobileCloseVideoStateFragment;
    /**
     * Empty page at ViewPager index 0 in viewer mode; swiping onto it while not in clean-screen
     * mode asks listeners to clear the room view.
     */
    private MobileTransparentFragment mTransFragment;
    /**
     * Most recently opened game or notice window. The back key and the touch listener consult it
     * to step back in the window's history.
     */
    private H5GameComWindow mH5GameWindows;
    private HybridActivityComWindow mHybridComWindow;
    /**
     * View shown over the room once a broadcast has ended; showClosedStateView makes it visible
     * and refreshes it.
     */
    private MobileLiveClosedStateView mClosedStateView;
    /**
     * Side menu, created only in viewer mode inside delayLoadedUI; it stays null for broadcasters.
     */
    private MobileMoreMenuView mMoreMenuView;

    private FragmentManager mFragmentManager;
    private ImageView mRoomBgView;
    /**
     * Shared accelerometer, replaced with a new instance on each onCreate by initSenseTimePara.
     */
    public static Accelerometer mAccelerometer;
    /**
     * When true, finish keeps LiveCommonData and reopens the star room from it instead of clearing
     * the data and possibly returning to the main screen.
     */
    private boolean isSwitchRoomTypeRequest;
    /**
     * Length of sRoomList captured when swiping is enabled, or 0 when it is not;
     * onCurrentViewChanged wraps indices modulo this value.
     */
    private int mRoomListSize = 0;
    /**
     * Room list shared through a static field; updateRoomListScroll reads it to enable swiping,
     * and finish clears it and sets it to null.
     */
    public static ArrayList<RoomListResult.Data> sRoomList;
    /**
     * Position of the current room in sRoomList; -1 means room swiping is off.
     */
    public static int sRoomIndex = -1;
    /**
     * Vertical container; with swiping on it holds three full-size children: previous cover at 0,
     * live content at 1, next cover at 2.
     */
    private VerticalScrollableViewGroup mVerticalScrollView;
    /**
     * Mode flag; showClosedStateView sets it to false after a broadcast ends, so later back
     * presses and close requests take the viewer path and finish directly.
     */
    private boolean mIsLiveShowMode;
    /**
     * Time of the last custom input close that re-enabled swiping, used to drop repeat close
     * events that arrive within 400 ms.
     */
    private long mLatestCustomInputCloseTime;
    private long mEndTime;
    /**
     * Start of the current viewing period; reset on every swipe to a new room, and uMengStatistics
     * subtracts it from the end time.
     */
    private long mStartTime;
    private ViewPager mOperationPanelViewPager;
    /**
     * Pages for the operation-panel ViewPager, filled once in delayLoadedUI: one page for
     * broadcasters, two for viewers.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * True while clean-screen mode is on; the page listener and the clean-screen events read and
     * write it together.
     */
    private boolean isScreenMode = false;
    /**
     * Edge length in pixels of the square bitmaps loaded for blurred neighbour covers, set to 20
     * dp in onCreate.
     */
    public int mBlurPicSize = 0;

    public int getmOrientation() {
        return mOrientation;
    }

    private int mOrientation = 0;
    /**
     * Guards openCamera so the camera preview starts once; onNewIntent and
     * setIsCameraPreviewOpenFlag reset it.
     */
    private boolean mIsCameraPreviewOpenFlag = false;
    /**
     * One-shot gate for adding the close-state fragment; showMobileCloseVideoState clears it after
     * adding, and a room swipe sets it again.
     */
    private boolean isInitShowVideoStateFragmentFlag = true;
    /**
     * True between onResume and onPause; the more-menu show and dismiss events only act on the
     * menu while it is true.
     */
    private boolean isResume = false;
    private boolean isShowNearBy = false;
    /**
     * Static handle to the running instance, set at the very start of onCreate and cleared in
     * finish just before super.finish.
     */
    public static MobileLiveActivity mMobileLiveActivity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate and initUI, so code reached from fragment creation can already
        // find this instance through the static field.
        mMobileLiveActivity = this;
        mBlurPicSize = DisplayUtils.dp2px(20);
        // Native libraries are initialised before super.onCreate, so they are ready before any
        // fragment is restored or created; the check skips a second initialisation.
        if (!Application.isNativeLibInit()) {
            Application.initNativeLib(this);
        }
        super.onCreate(savedInstanceState);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Emotion loading starts only when it has neither finished nor begun, so reopening the
        // room does not start a second concurrent load.
        if (!EmotionLoader.getInstance().isLoaded() && !EmotionLoader.getInstance().isLoading()) {
            EmotionLoader.getInstance().load();
        }
        PlayerManager.getInstance().init();
        // Requests a garbage collection before the heavy video setup; any exception from the
        // request is ignored.
        try {
            System.gc();
        } catch (Exception e) {
        }
        // The video SDK is set up once. The saved server type defaults to 1; the values 1 and 3
        // select the normal environment and any other value the test environment, so a saved 2
        // initialises in test mode.
        if (!ZegoApiManager.getInstance().isInitialized()) {
            //获取保存的上次连接的sdk环境
            int serverSave = Preferences.getInt("last_connect_server_type_key", 1);
            if (serverSave != 1 && serverSave != 3) {
                ZegoApiManager.getInstance().setTestEnv(true);
                ZegoApiManager.getInstance().initSdk();
                LogUtils.d("WrapZegoApiManager", "initSDK 测试模式");
            } else {
                ZegoApiManager.getInstance().setTestEnv(false);
                ZegoApiManager.getInstance().initSdk();
                LogUtils.d("WrapZegoApiManager", "initSDK 正试模式");
            }

        }
        // Read before LiveCommonData is filled and before initUI, because both the shared room
        // state and the layout branch on this flag.
        mIsLiveShowMode = getIntent().getBooleanExtra(INTENT_KEY_LIVE_SHOW_MODE, false);
        // Marks the shared room state as belonging to a new user when the extra is present; absent
        // means false.
        boolean isNewUser = getIntent().getBooleanExtra("new_user", false);
        //初始化房间信息
        LiveCommonData.clear();
        LiveCommonData.onNewIntent(getIntent());
        // Recording the mode in shared state lets updateStyle return early for broadcasters, whose
        // layout never assigns mRoomBgView.
        LiveCommonData.setOnLiveSelf(mIsLiveShowMode);
        LiveCommonData.setNewUser(isNewUser);
        // The layout must be set before initUI, which looks up views and fills containers by id.
        setContentView(R.layout.layout_live_mobile);
        initUI();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_close_live_from_notify");
        // Lets a notification close the room: the receiver calls finish on the matching action,
        // and onDestroy unregisters it.
        registerReceiver(mReceiver, intentFilter);

        // Observers stay registered until onDestroy, which removes them all in a single call.
        registerDataObserver();

        //请求背包列表
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_BAG_GIFTS));
        //添加最近看过的星颜
        CommandCenter.instance().exeCommand(new Command(CommandID.ADD_RECENTLY_VIEW_STAR));

        MobclickAgent.onEvent(this, "手机直播间", "进入直播间");
        // Start of the viewing period that finish reports through uMengStatistics.
        mStartTime = System.currentTimeMillis();

        //做License检测
        initSenseTimePara();

        //极验验证码初始化
        GeeVerifyUtils.getInstance().init(this, this);
    }

    //进行License检测
    private void initSenseTimePara() {

        // The accelerometer is created in both modes, but only broadcasters run the license check.
        // It runs on a worker thread, shows its failure toast through runOnUiThread, and drops any
        // exception the check throws.
        mAccelerometer = new Accelerometer(BaseApplication.getInstance());
        if (mIsLiveShowMode) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        if (!STLicenseUtils.checkLicense(MobileLiveActivity.this)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(MobileLiveActivity.this.getApplicationContext(), "请检查License授权！",
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (Exception e) {
                    }
                }
            }.start();
        }
    }

    /**
     * Broadcasters get the beauty preview in the center and the edit-info panel in the star panel,
     * with downward swiping off and the room index reset so no room switch can happen mid-show.
     * Viewers get the player, the room style and the swipe setup.
     */
    private void initUI() {
        mFragmentManager = getSupportFragmentManager();
        mClosedStateView = (MobileLiveClosedStateView) findViewById(R.id.id_mobile_live_closed_state_view);
        mVerticalScrollView = (VerticalScrollableViewGroup) findViewById(R.id.vertical_scroll_view);

        if (mIsLiveShowMode) {
            mLiveShowFragment = new LiveShowInBeautyFaceFragment();
            mMobileLiveEditInfoFragment = new MobileLiveEditInfoFragment();
            // Makes beginLive, openCamera, closeCamera and closeVideoResolution calls from the
            // panel come back to this activity.
            mMobileLiveEditInfoFragment.setBeginLiveListener(this);
            mFragmentManager.beginTransaction().replace(R.id.center_view,
                    mLiveShowFragment).commit();
            mFragmentManager.beginTransaction().replace(R.id.star_panel,
                    mMobileLiveEditInfoFragment).commit();

            LiveUtils.prepareLiveShow();

            mVerticalScrollView.setEnableDownScroll(false);
            mVerticalScrollView.setEnableDownScroll(false);
            sRoomIndex = -1;
            mRoomListSize = 0;
        } else {
            mLivePlayerFragment = new MobileLivePlayerFragment();
            mFragmentManager.beginTransaction().replace(R.id.center_view,
                    mLivePlayerFragment).commit();

            // mRoomBgView is assigned only on this branch, which is why updateStyle must return
            // early in broadcaster mode.
            mRoomBgView = (ImageView) findViewById(R.id.mobile_bg);
            updateStyle();
            // Turns on room swiping only if a valid index into a list of two or more rooms was
            // left in the static fields.
            updateRoomListScroll();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The null check makes delayLoadedUI run once, on the first focus gain; later focus
        // changes only broadcast the focus event.
        if (hasFocus && mOperationPanelViewPager == null) {
            delayLoadedUI();
        }
        if (hasFocus) {
            // Sent on each focus gain, including the first, after the panel has been built.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ACTIVITY_WINDOW_HAS_FOCUS);
        }
    }

    /**
     * Broadcasters get one page, the operation panel. Viewers get the transparent page at 0 and
     * the panel at 1, start on page 1, keep both pages alive with an offscreen limit of 2, and get
     * the more menu and touch callback.
     */
    private void delayLoadedUI() {
        mOperationPanelViewPager = (ViewPager) findViewById(R.id.view_pager_operation_panel);
        if (mIsLiveShowMode) {
            mOperPanelFragment = new MobileOperPanelFragment();
            mOperPanelFragment.setLiveShowMode(mIsLiveShowMode);
            fragmentList.add(mOperPanelFragment);
            mOperationPanelViewPager.setAdapter(new MobilePanelFragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList));
            // Hands the panel's root view to the beauty preview fragment so it can work with the
            // panel's buttons.
            mLiveShowFragment.setButtonsView(mOperPanelFragment.getView());
        } else {
            mTransFragment = new MobileTransparentFragment();
            fragmentList.add(mTransFragment);
            mOperPanelFragment = new MobileOperPanelFragment();
            mOperPanelFragment.setLiveShowMode(mIsLiveShowMode);
            fragmentList.add(mOperPanelFragment);
            mOperationPanelViewPager.setAdapter(new MobilePanelFragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList));
            mOperationPanelViewPager.setCurrentItem(1);
            mOperationPanelViewPager.setOffscreenPageLimit(2);
            mMoreMenuView = new MobileMoreMenuView(MobileLiveActivity.this);
            // The menu is anchored to the scroll container, and the touch callback below watches
            // gestures on it.
            mMoreMenuView.setAnchorView(mVerticalScrollView);
            mVerticalScrollView.setEnableHorizontalListener(true);
            mVerticalScrollView.setOnTouchCallback(onTouchListener);

            // Keeps the clear-view state in step with the visible page and leaves clean-screen
            // mode whenever page 1 is selected.
            mOperationPanelViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // A manual swipe to page 0 with isScreenMode false sends clear-view true. When
                    // ISSUE_CLEAN_SCREEN_MODE moves the pager, isScreenMode is already true, so
                    // page 0 sends clear-view false instead.
                    if (position == 0 && !isScreenMode) {
                        if (mTransFragment != null) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_CLEAR_VIEW, true);
                        }
                    } else {
                        if (mTransFragment != null) {
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_CLEAR_VIEW, false);
                        }
                    }
                    // Returning to the panel page always leaves clean-screen mode and tells
                    // listeners to close it.
                    if (position == 1) {
                        isScreenMode = false;
                        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    /**
     * Swiping is enabled only for a valid index into a list of two or more rooms; anything else
     * resets the index to -1 and the size to 0. For a 5-room list at index 2, covers for rooms 1
     * and 3 are loaded and the view snaps to the middle child.
     */
    public void updateRoomListScroll() {
        mVerticalScrollView.setEnableDownScroll(false);
        mVerticalScrollView.setEnableDownScroll(false);
        // The range check also guards against a list that shrank after the index was stored: index
        // 3 with a 3-item list fails and disables swiping.
        if (sRoomIndex >= 0 && sRoomList != null && sRoomList.size() > 1 && sRoomIndex < sRoomList.size()) {
            mRoomListSize = sRoomList.size();
        } else {
            sRoomIndex = -1;
            mRoomListSize = 0;
        }
        if (sRoomIndex >= 0 && mRoomListSize > 1) {
            // Inserts the two cover views before they are filled, because setStarPicForScroll
            // reads children 0 and 2.
            addStarPicForScroll(sRoomIndex);
            setStarPicForScroll(sRoomIndex);
            mVerticalScrollView.setEnableDownScroll(true);
            mVerticalScrollView.setEnableDownScroll(true);
            // The 100 ms delay gives the new children a layout pass first; the change listener is
            // attached only after the jump to the middle view.
            mVerticalScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVerticalScrollView.setCurrentView(1);
                    mVerticalScrollView.setOnCurrentViewChangedListener(MobileLiveActivity.this);
                }
            }, 100);
        }
    }

    /**
     * Subscribes this activity to every key it reacts to in onDataChanged; onDestroy undoes all of
     * them with one removeObserver call.
     */
    private void registerDataObserver() {
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFY_LIVE_ACTIVITY_FINISH, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SELECT_SEND_GIFT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SHUT_UP, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.LIVE_CENTER_CLICK, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.DOWNLOAD_COMPLETED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.VIDEO_STREAM_REQUEST_FINISH, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ROOM_ILLEGAL_FORCE_CLOSE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.CUSTOM_INPUT_METHOD_OPENED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.CUSTOM_INPUT_METHOD_CLOSED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_OPENED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.INPUT_METHOD_CLOSED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.MOBILE_INPUT_EDIT_CLICK, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NETWORK_DISCONNECTION, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SWITCH_STAR_IN_LIVE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.WEB_SOCKET_REFRESH, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_GUARD_BUY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_MORE_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_CLOSE_MORE_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_RECOMMEND_STAR, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHUTUP_ROOM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_WINDOW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_HIBRID_WINDOW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFRESH_GAME_WINDOW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SET_LIVE_MODE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_STOP_STREAM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_CLOSE_VIDEO_PHONE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_CLOSED_STATE_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SWITCH_CAMERA, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_SPOOF_STAR, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_FORCE_KISS_STAR, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_UPDATE_ROOM_SCROLL, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.UPDATE_STYLE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MOBILE_SHOW_UPDATE_STYLE, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.SEND_GIFT_COMPLETED, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls in this activity and its fragments see the new
        // extras.
        setIntent(intent);
        // A new intent may bring a new room, so the camera preview may be started again.
        mIsCameraPreviewOpenFlag = false;
        boolean closeFromNotify = intent.getBooleanExtra("close_from_notify", false);
        // A close request from the notification finishes the room instead of switching it.
        if (closeFromNotify) {
            finish();
        } else {
            // A missing room id reads as 0; an id equal to the current room makes the whole intent
            // a no-op, so reopening the same room keeps the running stream.
            long roomId = intent.getLongExtra("room_id", 0);
            if (roomId != LiveCommonData.getRoomId()) {
                if (mLivePlayerFragment != null) {
                    // The old stream stops before shared data is overwritten, so the player still
                    // refers to the old room while it shuts down.
                    mLivePlayerFragment.stopStream();
                }
                //更新房间数据
                LiveCommonData.onNewIntent(intent);
                //添加最近看过的星颜
                CommandCenter.instance().exeCommand(new Command(CommandID.ADD_RECENTLY_VIEW_STAR));
                //更新各种请求数据
                RequestUtils.requestLiveRoomData(this, false, false, true, false, false, false);
                //连接socket获取房间信息
                CommandCenter.instance().exeCommand(new Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry()));
                //连接踢人
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_KICK, LiveCommonData.getRoomId()));
                //连接禁言
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), false));
                //获取恶搞数据
                requestSpoofInfo(LiveCommonData.getRoomId());

                if (mLivePlayerFragment != null) {
                    mFragmentManager.beginTransaction().remove(mLivePlayerFragment);
                }
                //从新打开fragment
                mLivePlayerFragment = new MobileLivePlayerFragment();
                // A new player fragment is created for the new room rather than reusing the old
                // one.
                mFragmentManager.beginTransaction().replace(R.id.center_view, mLivePlayerFragment).commit();

                if (mOperPanelFragment != null) {
                    mOperPanelFragment.onNewIntent();
                }

                // Resets the pending message counter, the live-finished flag and the refresh flag
                // to the same values finish uses, so the new room starts from a fresh state.
                MessageDialog.pendingCount = 0;
                LiveCommonData.setLiveFinished(false);
                LiveCommonData.setNeedRefresh(true);
                //关闭游戏窗口
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_CLOSE_HYBRID_COM_WINDOWS);
            }

        }
    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> map) throws NoSuchMethodException {

    }

    public void setInitShowVideoStateFragmentFlag(boolean initShowVideoStateFragmentFlag) {
        isInitShowVideoStateFragmentFlag = initShowVideoStateFragmentFlag;
    }

    private void showMobileCloseVideoState(boolean isShow) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (isShow) {
            // Adds the fragment only when the one-shot gate is set and none exists; the gate is
            // then cleared, so repeated show events for the same room add nothing more.
            if (isInitShowVideoStateFragmentFlag && mMobileCloseVideoStateFragment == null) {
                mMobileCloseVideoStateFragment = new MobileCloseVideoStateFragment();
                findViewById(R.id.mobile_close_state_content).setVisibility(View.VISIBLE);
                // commitAllowingStateLoss keeps an event that arrives after onSaveInstanceState
                // from throwing.
                fragmentManager.beginTransaction().replace(R.id.mobile_close_state_content, mMobileCloseVideoStateFragment).commitAllowingStateLoss();
                isInitShowVideoStateFragmentFlag = false;
                mMobileCloseVideoStateFragment.trackViewScreen();
            }
        } else {
            // Hiding removes and forgets the fragment but leaves the gate cleared, so a later show
            // in the same room adds nothing until the gate is set again.
            if (mMobileCloseVideoStateFragment != null) {
                findViewById(R.id.mobile_close_state_content).setVisibility(View.GONE);
                fragmentManager.beginTransaction().remove(mMobileCloseVideoStateFragment).commitAllowingStateLoss();
                mMobileCloseVideoStateFragment = null;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 400 with RESULT_OK and a chat_type of 0 (also the default) opens a conversation
        // that carries the current room's share details. Request 1000 goes to the operation panel;
        // any other code goes to the edit-info panel while it still exists.
        if (requestCode == 400 && resultCode == RESULT_OK) {
            if (data != null && data.getIntExtra("chat_type", 0) == 0) {
                Intent intent = new Intent(this, ConversationActivity.class);
                intent.putExtra("from_user_name", data.getStringExtra("from_user_name"));
                intent.putExtra("from_user_id", data.getLongExtra("from_user_id", -1));
                intent.putExtra("from_user_pic_url", data.getStringExtra("from_user_pic_url"));
                intent.putExtra("share_star_room_id", LiveCommonData.getRoomId());
                intent.putExtra("shar_star_nick_name", LiveCommonData.getStarName());
                intent.putExtra("shar_star_audience_size", LiveCommonData.getAudienceSize());
                intent.putExtra("share_box_room_id", 0);
                startActivity(intent);
            }
        } else if (requestCode == 1000) {
            mOperPanelFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            if (mMobileLiveEditInfoFragment != null) {
                mMobileLiveEditInfoFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Stops whichever side is active, viewer playback or broadcaster capture, and then drops the
     * room socket.
     */
    private void closeVideoPhone() {
        if (mLivePlayerFragment != null) {
            mLivePlayerFragment.stopStream();
        }
        if (mLiveShowFragment != null) {
            mLiveShowFragment.closeVideoPhone();
        }
        CommandCenter.instance().exeCommand(new Command(CommandID.DISCONNECT_SOCKET));
    }

    @Override
    public void onPhoneStateChanged(int state) {
        // Only the viewer player reacts: idle resumes playback, and any other call state (ringing
        // or off-hook) pauses it.
        if (mLivePlayerFragment != null) {
            if (state == TelephonyManager.CALL_STATE_IDLE) {
                mLivePlayerFragment.continuePlay();
            } else {
                mLivePlayerFragment.pause();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In viewer mode the menu key opens the user card with no target and consumes the press;
        // broadcasters fall through to the default handling.
        if (KeyEvent.KEYCODE_MENU == keyCode && !mIsLiveShowMode) {
            ShowUiUtils.showUserCard(MobileLiveActivity.this, null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key-up is consumed in both modes, so the default menu handling never runs.
        if (KeyEvent.KEYCODE_MENU == keyCode) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onLiveCloseRequested(boolean isLandscape) {
        // A landscape request only hides the keyboard, and only when the room is landscape and the
        // keyboard is showing. In portrait, broadcasters must confirm while viewers leave at once.
        if (isLandscape) {
            if (LiveCommonData.isLandscape() && InputMethodUtils.isInputMethodShowing()) {
                InputMethodUtils.hideSoftInput(findViewById(R.id.input_box));
            }
        } else {
            if (mIsLiveShowMode) {
                showCloseConfirmDialog();
            } else {
                finish();
                MobclickAgent.onEvent(this, "手机直播间", "退出直播间");
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back is consumed by the first handler that applies: the open more menu, then the game
        // window's own history, then the panel's chat-mode switch, large-chat hide and back
        // handler in that order. Each panel call returns true when it used the press, and the &&
        // chain stops there.
        if (mMoreMenuView != null && mMoreMenuView.isShowing()) {
            mMoreMenuView.dismiss();
        } else if (mH5GameWindows != null && mH5GameWindows.isShowing() && mH5GameWindows.backEnabled) {
            mH5GameWindows.goBack();
        } else if (mOperPanelFragment == null ||
                (!mOperPanelFragment.checkBottomAreaSwitchChatMode() && !mOperPanelFragment.setLargeChatViewHidden()
                        && !mOperPanelFragment.requestActivityBackKeyPress())) {
            // Reached when nothing above used the press, or when the panel does not exist yet;
            // broadcasters must confirm stopping, viewers get the default back.
            if (mIsLiveShowMode) {
                showCloseConfirmDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void setIsCameraPreviewOpenFlag(boolean cameraPreviewOpenFlag) {
        this.mIsCameraPreviewOpenFlag = cameraPreviewOpenFlag;
    }

    /**
     * Used by the room-limit dialog; a broadcaster's own room is never closed this way.
     */
    public void closeActivity() {
        if (!mIsLiveShowMode) {
            finish();
        }
    }

    @Override
    public void finish() {
        //将正在显示的房间置地
        sRoomIndex = -1;
        mRoomListSize = 0;
        if (sRoomList != null) {
            sRoomList.clear();
            sRoomList = null;
        }
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_CLOSE_LIVE_ROOM);
        CommandCenter.instance().exeCommand(new Command(CommandID.DISCONNECT_SOCKET));
        uMengStatistics();
        sensorsStatistics();
        MessageDialog.pendingCount = 0;
        LiveCommonData.setLiveFinished(false);
        LiveCommonData.setNeedRefresh(true);
        // When switching room type the data is kept, because the relaunch below reads star id,
        // picture, room type, name, level and style from it.
        if (!isSwitchRoomTypeRequest) {
            LiveCommonData.clear();
        }
        CommonData.clearStrings();

        if (mOperPanelFragment != null) {
            mOperPanelFragment.release();
        }

        if (mLiveShowFragment != null) {
            mLiveShowFragment.closeVideoPhone();
        }
        // If this is the only activity left in the stack and no room-type switch is pending, the
        // main screen opens unless the launcher is hidden.
        if (!isSwitchRoomTypeRequest && ActivityManager.getInstance().getActivityStack().size() <= 1) {
            if (!Application.isHideLauncher()) {
                startActivity(new Intent(this, MainActivity.class));
            }
        } else if (isSwitchRoomTypeRequest) {
            // Reopens the same star room through a StarRoomInfo built from the kept shared data.
            ShowUtils.startStarRoom(this, new StarRoomInfo(true, LiveCommonData.getStarId(), LiveCommonData.getStarId(), LiveCommonData.getStarPic(),
                    LiveCommonData.getRoomType(), LiveCommonData.getStarName(), 0, 0, "", 0, 0, 0,
                    LiveCommonData.getStarLevel(), LiveCommonData.getRoomConfig().getStyleId(), null));
        }

        if (mH5GameWindows != null && mH5GameWindows.isShowing()) {
            mH5GameWindows.dismiss();
        }
        // Cleared just before super.finish, so the static handle never refers to a finishing
        // instance after this point.
        mMobileLiveActivity = null;
        super.finish();
    }

    /**
     * 友盟统计
     */
    private void uMengStatistics() {
        // The viewing time is the difference between now and mStartTime: started at 10,000 ms and
        // ended at 75,000 ms gives 65,000 ms, which TimeUtils turns into seconds for the event.
        mEndTime = System.currentTimeMillis();
        MobclickAgent.onEventValue(this, "APP观看视频时长", null, TimeUtils.getDurationSeconds(mEndTime - mStartTime));
    }


    private void sensorsStatistics() {
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // Both finish the room and record an exit event; each value type cast below has to match
        // what the sender of that key passes.
        if (key.equals(IssueKey.NOTIFY_LIVE_ACTIVITY_FINISH) || key.equals(IssueKey.NOTIFY_KICK_ME_OUT_OF_ROOM)) {
            finish();
            MobclickAgent.onEvent(this, "手机直播间", "退出直播间");
        } else if (key.equals(IssueKey.SELECT_SEND_GIFT)) {
            // The value must be a ChatUserInfo. A logged-in user gets the user card only when a
            // chat target is returned and this activity is on top; anyone else gets the login
            // prompt.
            ChatUserInfo chatUserInfo = (ChatUserInfo) value;
            if (UserUtils.isAlreadyLogin()) {
                To to = AudienceUtils.addChatTarget(chatUserInfo, LiveCommonData.getChatTargetList());
                if (to != null && ActivityManager.getInstance().isCurrentActivity(this)) {
                    ShowUiUtils.showUserCard(this, to);
                }
            } else {
                AppUtils.showLoginAlertDialog(this);
            }
        } else if (key.equals(IssueKey.SHUT_UP)) {
            // The value must be a Long number of seconds. Any pending recovery is replaced, so a
            // value of 60 re-requests the shut-up state 60,000 ms after the latest event.
            mMessageHandler.removeMessages(CHECK_RECOVER);
            mMessageHandler.sendEmptyMessageDelayed(CHECK_RECOVER, (long) value * 1000);

        } else if (key.equals(IssueKey.LIVE_CENTER_CLICK)) {
            if (InputMethodUtils.isInputMethodShowing()) {
                InputMethodUtils.hideSoftInput(findViewById(R.id.input_box));
            }
        } else if (key.equals(IssueKey.DOWNLOAD_COMPLETED)) {
            // The value is an Object array of file path, file name and payload; when the payload
            // is a gift model, only the file name is forwarded to the gift animation parser.
            Object[] param = (Object[]) value;
            String filePath = (String) param[0];
            String fileName = (String) param[1];

            if (param[2] instanceof com.welnotix.android.cloudapi.data.Message.SendGiftModel) {//礼物动画
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.MESSAGE_PARSE_GIFT_ANIMATION_NOTIFY, fileName);
            }
        } else if (key.equals(IssueKey.VIDEO_STREAM_REQUEST_FINISH)) {
            // Once the stream request finishes, the room type is requested and a success stat is
            // recorded, unless the activity is already finishing.
            if (!isFinishing()) {
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_ROOM_TYPE, LiveCommonData.getRoomId()));
                MobclickAgent.onEvent(this, "进入直播间并成功观看视频时间统计");

            }
        } else if (key.equals(IssueKey.ROOM_ILLEGAL_FORCE_CLOSE)) {//直播间非法被强制关闭
            com.welnotix.android.cloudapi.data.Message.ForceCloseModel model = (com.welnotix.android.cloudapi.data.Message.ForceCloseModel) value;
            // The dialog appears only when the closed room is the user's own (its user id equals
            // the room id), this is broadcaster mode, and the show is actually live.
            if (model != null && model.getData().getUserId() == LiveCommonData.getRoomId() && mIsLiveShowMode && LiveShowInBeautyFaceFragment.getmLived()) {
                showRoomIllegalStatusDialog(model.getData().getReason());
            }
        } else if (key.equals(IssueKey.REQUEST_LIVE_STAR_INFO_SUCCESS)) {
            try {
                // Any missing part of the star info chain throws and is swallowed by the catch
                // below, which shows nothing. A limited room gets a dialog that cannot be
                // cancelled, whose confirm runs closeActivity.
                if (LiveCommonData.getStarInfoResult().getData().getRoom().isRoomLimit()) {
                    StandardPromptDialog standardPromptDialog = new StandardPromptDialog(this, new StandardPromptDialog.OnPositiveButtonClickListener() {
                        @Override
                        public void onClick() {
                            closeActivity();
                        }
                    });
                    standardPromptDialog.setCanceledOnTouchOutside(false);
                    standardPromptDialog.setCancelable(false);
                    standardPromptDialog.setPromptText("该房间已被限制");
                    standardPromptDialog.setConfirmButtonText(getString(R.string.just_know_about_text));
                    standardPromptDialog.show();
                }
            } catch (Exception e) {
            }
        } else if (key.equals(IssueKey.CUSTOM_INPUT_METHOD_OPENED)) {
            // While swiping is active, the custom keyboard turns off swipes and relayout and
            // detaches the change listener. In full-screen rooms the center view is moved up by
            // the saved keyboard height (250 dp by default), so a saved 800 px gives a top margin
            // of -800.
            if (sRoomIndex >= 0) {
                mVerticalScrollView.setEnableManualScroll(false);
                mVerticalScrollView.setEnableLayout(false);
                mVerticalScrollView.setOnCurrentViewChangedListener(null);
                if (LiveCommonData.getScreenType() == Screen.SCREEN_FULL) {
                    View centerView = findViewById(R.id.center_view);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) centerView.getLayoutParams();
                    int keyboardHeight = Preferences.getInt("keyboard_show_height", DisplayUtils.dp2px(250));
                    lp.setMargins(0, -keyboardHeight, 0, 0);
                    centerView.setLayoutParams(lp);
                }
            }
        } else if (key.equals(IssueKey.CUSTOM_INPUT_METHOD_CLOSED)) {
            // Undoes the upward shift, lets the panel handle its back step, and re-enables swiping
            // after 300 ms. This happens only if the system keyboard is hidden and more than 400
            // ms have passed since the last handled close, so two closes 150 ms apart re-enable
            // once.
            if (LiveCommonData.getScreenType() == Screen.SCREEN_FULL) {
                View centerView = findViewById(R.id.center_view);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) centerView.getLayoutParams();
                lp.setMargins(0, 0, 0, 0);
                centerView.setLayoutParams(lp);
            }
            if (mOperPanelFragment != null) {
                mOperPanelFragment.requestActivityBackKeyPress();
            }
            long now = System.currentTimeMillis();
            if (!InputMethodUtils.isInputMethodShowing() && now - mLatestCustomInputCloseTime > 400) {
                mVerticalScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sRoomIndex >= 0) {
                            mVerticalScrollView.setEnableManualScroll(true);
                            mVerticalScrollView.setEnableLayout(true);
                            // Each child fills the container, so scrolling by one height brings
                            // the middle child, the live content, back into view.
                            mVerticalScrollView.scrollTo(0, mVerticalScrollView.getHeight());
                            mVerticalScrollView.setOnCurrentViewChangedListener(MobileLiveActivity.this);
                        }
                    }
                }, 300);
                mLatestCustomInputCloseTime = now;
            }
        } else if (key.equals(IssueKey.INPUT_METHOD_CLOSED)) {
            // Closing the system keyboard restores swiping the same way, unless the emotion panel
            // is still open.
            if (!MobileLiveBottomArea.isEmotionPanelShow()) {
                mVerticalScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (sRoomIndex >= 0) {
                            mVerticalScrollView.setEnableManualScroll(true);
                            mVerticalScrollView.setEnableLayout(true);
                            mVerticalScrollView.scrollTo(0, mVerticalScrollView.getHeight());
                            mVerticalScrollView.setOnCurrentViewChangedListener(MobileLiveActivity.this);
                        }
                    }
                }, 300);
            }
        } else if (key.equals(IssueKey.MOBILE_INPUT_EDIT_CLICK)) {
            // Tapping the input box turns off swiping before the keyboard appears, but only when
            // swiping was active.
            if (sRoomIndex >= 0) {
                mVerticalScrollView.setEnableManualScroll(false);
                mVerticalScrollView.setEnableLayout(false);
                mVerticalScrollView.setOnCurrentViewChangedListener(null);
            }
        } else if (key.equals(IssueKey.ISSUE_NETWORK_DISCONNECTION)) {
            // Only a running video call reacts: the user is told the network dropped, then the
            // call and socket are closed. A failure to show the prompt does not stop the close.
            if (LiveCommonData.isVideoPhoneOn()) {
                try {
                    StandardPromptDialog standardPromptDialog = new StandardPromptDialog(this,
                            null);
                    standardPromptDialog.setPromptText(getString(R.string.video_phone_network_disconnection));
                    standardPromptDialog.setConfirmButtonText(getString(R.string.just_know_about_text));
                    standardPromptDialog.show();
                } catch (Exception e) {
                }
                closeVideoPhone();
            }
        } else if (key == IssueKey.WEB_SOCKET_REFRESH) {
            // Reconnects the room socket for the current room id.
            CommandCenter.instance().exeCommand(new Command(CommandID.RECONNECT_SOCKET, LiveCommonData.getRoomId(), true));
        } else if (IssueKey.ISSUE_MOBILE_GUARD_BUY == key) {
            // The guard dialog opens only for logged-in users; other users get no response.
            if (UserUtils.isAlreadyLogin()) {
                new BuyGuardDialog(this).show();
            }
        } else if (IssueKey.ISSUE_MOBILE_SHOW_MORE_VIEW == key) {
            // The menu opens only while resumed, but the tracking event is sent whenever the menu
            // exists.
            if (mMoreMenuView != null) {
                if (isResume) {
                    mMoreMenuView.show3();
                }
                try {
                    JSONObject object = new JSONObject();
                    object.put("type", SensorsConfig.LiveMobileRoomType.MORE_ALL.getValue());
                    SensorsUtils.track("new_live_mobile_room", object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (IssueKey.ISSUE_MOBILE_CLOSE_MORE_VIEW == key) {
            if (mMoreMenuView != null && isResume) {
                mMoreMenuView.dismiss();
            }
        } else if (IssueKey.ISSUE_MOBILE_SHOW_RECOMMEND_STAR == key) {
            // Refreshes the star info and then fetches the user's recommend counts to choose which
            // dialog to open.
            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId()));
            getRecommendCount();
        } else if (IssueKey.ISSUE_SHUTUP_ROOM.equals(key)) {
            shutupRoom();
        } else if (IssueKey.ISSUE_OPEN_GAME_WINDOW.equals(key)) {
            // Three kinds of value open a window. A game item must be enabled, and a VIP game
            // needs a VIP user, or the VIP dialog opens instead. A plain String is used as the
            // URL. A notice opens a centered notice window and returns.
            String gameWindowUrl = "";
            String gameName = "游戏";
            long gameId = 0;
            CrashReport.putUserData(getBaseContext(), "M12", "game crash0");
            if (value instanceof GameUtils.GameItemInfo) {
                GameUtils.GameItemInfo gameItemInfo = (GameUtils.GameItemInfo) value;
                //检查游戏是否是VIP游戏，是的话通知vip dialog
                //检查游戏入口开关(业务层直接提供)
                if (gameItemInfo == null || !GameUtils.isGameEnabled()) {
                    return;
                }
                if ((PropertyConfigUtils.isVipGame(gameItemInfo) && UserUtils.getVipType() == VipType.NONE)) {
                    ShowUtils.showVipDialog(this);
                    return;
                }

                // Item id 8 uses its URL as a format template filled with the access token and
                // takes its own name; other items get their query replaced.
                if (gameItemInfo.getGameItemId() == 8) {
                    gameWindowUrl = String.format(gameItemInfo.getApkUrl(), UserUtils.getAccessToken());
                    gameName = gameItemInfo.getmItemName();
                } else {
                    String url = gameItemInfo.getApkUrl();
                    //去掉原有参数后添加链接参数
                    if (url.indexOf("?") > 0) {
                        url = url.substring(0, url.indexOf("?"));
                    }
                    // For a URL base?x=1 in room 123 this gives
                    // base?access_token=<token>&room_id=123&p=android.
                    gameWindowUrl = url + String.format("?access_token=%s&room_id=%d", UserUtils.getAccessToken(), LiveCommonData.getRoomId());
                    gameWindowUrl += "&p=android";
                }

                gameId = gameItemInfo.getGameItemId();
            } else if (value instanceof String) {
                gameWindowUrl = (String) value;
                gameName = "游戏";
                gameId = 0;
            } else if (value instanceof NoticeUtil) {
                String url = ((NoticeUtil) value).getUrl();
                // A notice without a URL opens nothing.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                //显示公告
                mH5GameWindows = new H5GameComWindow(MobileLiveActivity.this, url, 99, "游戏");
                // On a 1080 by 1920 screen the notice window is 810 by 1344. The window behind it
                // is dimmed to 0.4 alpha until the notice is dismissed.
                int width = DisplayUtils.widthPixels * 3 / 4;
                int height = DisplayUtils.heightPixels * 7 / 10;
                mH5GameWindows.setHeight(height);
                mH5GameWindows.setWidth(width);
                mH5GameWindows.setBackgroundDrawable(new ColorDrawable(0x00000000));
                setBackgroundAlpha(0.4f);
                mH5GameWindows.showAtLocation(mVerticalScrollView, Gravity.CENTER, 0, 0);
                mH5GameWindows.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha(1.0f);
                    }
                });
                return;
            }
            // Game windows span the full width and sit at the bottom; height minus half the height
            // rounds up, so a 1921 px screen gives 961 px.
            if (!StringUtils.isEmpty(gameWindowUrl)) {
                CrashReport.putUserData(getBaseContext(), "M12", "game crash1");
                mH5GameWindows = new H5GameComWindow(MobileLiveActivity.this, gameWindowUrl, gameId, gameName);
                int width = DisplayUtils.widthPixels;
                int height = DisplayUtils.heightPixels;
                CrashReport.putUserData(getBaseContext(), "M12", "game crash2");
                height = height - height / 2;
                gameWindowUrl += "&height=";
                gameWindowUrl += height;
                CrashReport.putUserData(getBaseContext(), "M12", "game crash3");
                mH5GameWindows.setHeight(height);
                mH5GameWindows.setWidth(width);
                mH5GameWindows.setBackgroundDrawable(new ColorDrawable(0x00000000));
                CrashReport.putUserData(getBaseContext(), "M12", "game crash4");
                CrashReport.putUserData(getBaseContext(), "M12", "game crash5");
                mH5GameWindows.showAtLocation(mVerticalScrollView, Gravity.BOTTOM, 0, 0);
            }
        } else if (IssueKey.ISSUE_OPEN_HIBRID_WINDOW.equals(key)) {
            // The value must be a String URL; the hybrid window uses the same half-height,
            // bottom-anchored geometry as the game window.
            String gameWindowUrl = (String) value;
            if (!StringUtils.isEmpty(gameWindowUrl)) {
                mHybridComWindow = new HybridActivityComWindow(MobileLiveActivity.this, gameWindowUrl);
                int width = DisplayUtils.widthPixels;
                int height = DisplayUtils.heightPixels;
                height = height - height / 2;
                gameWindowUrl += "&height=";
                gameWindowUrl += height;
                mHybridComWindow.setHeight(height);
                mHybridComWindow.setWidth(width);
                mHybridComWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                mHybridComWindow.showAtLocation(mVerticalScrollView, Gravity.BOTTOM, 0, 0);
            }
        } else if (IssueKey.ISSUE_REFRESH_GAME_WINDOW.equals(key)) {
            // Reloads the game window only while it is showing.
            if (mH5GameWindows != null && mH5GameWindows.isShowing()) {
                mH5GameWindows.refresh();
            }
        } else if (IssueKey.ISSUE_CLOSE_CLEAN_SCREEN_MODE.equals(key)) {
            // A Boolean value overrides the flag first; only if the flag is then true is it
            // cleared and the pager moved back to the panel page, so a value of false does
            // nothing.
            if (value != null && value instanceof Boolean) {
                isScreenMode = (boolean) value;
            }
            if (isScreenMode) {
                isScreenMode = false;
                if (mOperationPanelViewPager != null) {
                    mOperationPanelViewPager.setCurrentItem(1);
                }
            }
        } else if (IssueKey.ISSUE_CLEAN_SCREEN_MODE.equals(key)) {
            // The flag is set before the page change, so the page listener sees clean-screen mode
            // and sends clear-view false for page 0.
            isScreenMode = true;
            if (mOperationPanelViewPager != null) {
                mOperationPanelViewPager.setCurrentItem(0);
            }
        } else if (IssueKey.ISSUE_SET_LIVE_MODE.equals(key)) {
            // Reconfigures the panel for the current mode (broadcasters also hide the pager), then
            // runs the same data refresh and socket, kick, shut-up and spoof sequence used on a
            // room change. Nothing happens before the panel exists.
            if (mOperPanelFragment != null) {
                if (mIsLiveShowMode) {
                    mOperPanelFragment.setLiveShowMode(true, MobileLiveActivity.this);
                    mOperationPanelViewPager.setVisibility(View.GONE);
                } else {
                    mOperPanelFragment.setLiveShowMode(false, MobileLiveActivity.this);
                }
                //更新各种请求数据
                RequestUtils.requestLiveRoomData(this, false, false, true, false, false, false);
                //连接socket获取房间信息
                CommandCenter.instance().exeCommand(new Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry()));
                //连接踢人
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_KICK, LiveCommonData.getRoomId()));
                //连接禁言
                CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), false));
                //获取恶搞数据
                requestSpoofInfo(LiveCommonData.getRoomId());
            }
        } else if (IssueKey.ISSUE_MOBILE_STOP_STREAM.equals(key)) {
            if (mLivePlayerFragment != null) {
                mLivePlayerFragment.stopStream();
            }
        } else if (IssueKey.ISSUE_MOBILE_CLOSE_VIDEO_PHONE.equals(key)) {
            closeVideoPhone();
        } else if (IssueKey.ISSUE_MOBILE_SHOW_CLOSED_STATE_VIEW.equals(key)) {
            showClosedStateView();
        } else if (IssueKey.ISSUE_MOBILE_SHOW_STAR_CLOSED_STATE_VIEW.equals(key)) {
            // The value must be a Boolean: true shows the star's closed-video state, false removes
            // it.
            showMobileCloseVideoState((boolean) value);
        } else if (IssueKey.ISSUE_MOBILE_SWITCH_CAMERA.equals(key)) {
            if (mLiveShowFragment != null) {
                mLiveShowFragment.switchCamera();
            }
        } else if (IssueKey.ISSUE_MOBILE_SHOW_SPOOF_STAR.equals(key)) {
            showSpoofView();
        } else if (IssueKey.ISSUE_MOBILE_SHOW_FORCE_KISS_STAR.equals(key)) {
            showForcedKissView();
        } else if (IssueKey.ISSUE_MOBILE_UPDATE_ROOM_SCROLL.equals(key)) {
            updateRoomListScroll();
        } else if (IssueKey.UPDATE_STYLE.equals(key)) {
            updateStyle();
        } else if (IssueKey.ISSUE_MOBILE_SHOW_UPDATE_STYLE.equals(key)) {
            (new MobileRoomStyleDialog(this)).show();
        } else if (IssueKey.SEND_GIFT_COMPLETED.equals(key)) {
            // The gift effect is skipped when the current star id equals 2339; the value must be
            // the gift's ImageView and may be null.
            if (LiveCommonData.getStarId() != 2339) {
                ImageView giftView = (ImageView) value;
                if (giftView != null) {
                    GiftUtils.sendGiftEffect(giftView, this);
                }
            }
        } else if (IssueKey.ISSUE_OPEN_GAME_TRANSPARENT_WEB.equals(key)) {
            // Builds the game URL like the game-window branch, without the id 8 special case. It
            // then opens a full-screen window and starts the game at once; a String value is used
            // as is.
            String gameWindowUrl = "";
            long gameId = 0;
            if (value instanceof GameUtils.GameItemInfo) {
                GameUtils.GameItemInfo gameItemInfo = (GameUtils.GameItemInfo) value;
                //检查游戏是否是VIP游戏，是的话通知vip dialog
                //检查游戏入口开关(业务层直接提供)
                if (gameItemInfo == null || !GameUtils.isGameEnabled()) {
                    return;
                }
                if ((PropertyConfigUtils.isVipGame(gameItemInfo) && UserUtils.getVipType() == VipType.NONE)) {
                    ShowUtils.showVipDialog(this);
                    return;
                }

                String url = gameItemInfo.getApkUrl();
                //去掉原有参数后添加链接参数
                if (url.indexOf("?") > 0) {
                    url = url.substring(0, url.indexOf("?"));
                }
                gameWindowUrl = url + String.format("?access_token=%s&room_id=%d", UserUtils.getAccessToken(), LiveCommonData.getRoomId());
                gameWindowUrl += "&p=android";

                gameId = gameItemInfo.getGameItemId();
            } else if (value instanceof String) {
                gameWindowUrl = (String) value;
            }
            if (!StringUtils.isEmpty(gameWindowUrl)) {
                mH5GameWindows = new H5GameComWindow(MobileLiveActivity.this, gameWindowUrl, gameId, "游戏");
                mH5GameWindows.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                mH5GameWindows.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                mH5GameWindows.showAtLocation(mVerticalScrollView, Gravity.BOTTOM, 0, 0);
                mH5GameWindows.startGame();
            }
        } else if (IssueKey.SWITCH_STAR_IN_LIVE.equals(key)) {
            // Switching the star during a show only re-requests the star info for the current star
            // id.
            CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_STAR_INFO, LiveCommonData.getStarId()));
        }
    }

    private void setBackgroundAlpha(float alpha) {
        // Alpha applies to this activity's whole window: 0.4 dims it behind a popup and 1.0
        // restores it.
        WindowManager.LayoutParams windowManagerLayoutParams = getWindow().getAttributes();
        windowManagerLayoutParams.alpha = alpha;
        getWindow().setAttributes(windowManagerLayoutParams);
    }

    /**
     * Finishes the room when the notification's close action arrives; it is registered in onCreate
     * and unregistered in onDestroy.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("action_close_live_from_notify")) {
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        // The verification helper is reached through getInstance, so each resume points its
        // listener back at this activity.
        GeeVerifyUtils.getInstance().setListener(this);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.LIVE_ACTIVITY_RESUME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        // Lets the screen turn off while paused; listeners are then told that the room activity
        // paused.
        this.getWindow().getDecorView().setKeepScreenOn(false);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.LIVE_ACTIVITY_PAUSE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Coming back to the foreground cancels any pending background check.
        mMessageHandler.removeMessages(MSG_CHECK_FOREGROUND);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Polling starts only while the viewer player is playing; a paused or broadcaster room is
        // not checked.
        if (mLivePlayerFragment != null && mLivePlayerFragment.isPlaying()) {
            mMessageHandler.sendEmptyMessage(MSG_CHECK_FOREGROUND);
        }
    }

    /**
     * While the app is still in the foreground, the check reposts itself every 500 ms. Once the
     * app is in the background, a top-activity room stops its stream and otherwise a live
     * notification is shown, and polling ends.
     */
    private Handler mMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHECK_FOREGROUND: {
                    if (!AppUtils.isAppInForeground()) {
                        if (AppUtils.isTopActivity(MobileLiveActivity.this) && mLivePlayerFragment != null) {
                            mLivePlayerFragment.stopStream();
                        } else {
                            NotificationUtils.showLiveNotification(MobileLiveActivity.this, MobileLiveActivity.class);
                        }
                    } else {
                        mMessageHandler.sendEmptyMessageDelayed(MSG_CHECK_FOREGROUND, MSG_CHECK_FOREGROUND_INTERVAL);
                    }
                    break;
                }
                case CHECK_RECOVER: {
                    // Asks for the shut-up state again for the current room, with true as the
                    // third argument.
                    CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), true));
                    break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes every observation, pending message and the receiver first, so no event reaches
        // this instance while it is torn down.
        DataChangeNotification.getInstance().removeObserver(this);
        GiftListDialog.release();
        mMessageHandler.removeMessages(MSG_CHECK_FOREGROUND);
        mMessageHandler.removeMessages(CHECK_RECOVER);
        unregisterReceiver(mReceiver);
        // Resets the stored share-record room id to 0.
        Preferences.getInstance().putLong("star_room_id_share_record", 0).apply();
        NotificationUtils.cancelNotification(this);
        GifImageUtils.getInstance().clear();
        ChatUtils.getInstance().clear();
        super.onDestroy();
        // The verification helper is released only after super.onDestroy returns.
        GeeVerifyUtils.getInstance().release();
    }

    public void showOperationViewPagerPanel(boolean isShow) {
        // The pager exists only after the first window focus, so this must not be called before
        // then.
        if (isShow) {
            mOperationPanelViewPager.setVisibility(View.VISIBLE);
        } else {
            mOperationPanelViewPager.setVisibility(View.GONE);
        }
    }

    private void showRoomIllegalStatusDialog(String reason) {
        // One-button prompt with a title that outside touches cannot dismiss; the confirm button
        // only closes it, and the text is the server's reason.
        StandardPromptDialog standardPromptDialog = new StandardPromptDialog(this, new StandardPromptDialog.OnPositiveButtonClickListener() {
            @Override
            public void onClick() {
            }
        });
        standardPromptDialog.setShowTitle(true);
        standardPromptDialog.setCanceledOnTouchOutside(false);
        standardPromptDialog.setSingleButton(true);
        standardPromptDialog.setPromptText(reason);
        standardPromptDialog.setConfirmButtonText(getResources().getString(R.string.just_know_about_text));
        standardPromptDialog.show();
    }

    private void showClosedStateView() {
        // Switching the flag off means later back presses and close requests take the viewer path
        // and finish directly.
        mIsLiveShowMode = false;
        mClosedStateView.setVisibility(View.VISIBLE);
        mClosedStateView.refreshView();
    }

    private void showCloseConfirmDialog() {
        StandardDialog standardDialog = new StandardDialog(this);
        standardDialog.setTitle(getString(R.string.stop_live_dialog_title));
        standardDialog.setContentText(R.string.stop_live_dialog_content);
        // Confirming shows the closed-state view and tells the panel to close the live show; if
        // the show had never gone live, the room finishes at once.
        standardDialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示粉丝直播数据统计界面
                showClosedStateView();
                mOperPanelFragment.closeLive();
                //如果没有开播并且用户点击确定，则直接返回选择界面
                if (!LiveShowInBeautyFaceFragment.getmLived()) {
                    finish();
                }
            }
        });
        standardDialog.show();

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean getVideoPhoneState() {
        // Viewers have no capture fragment, so they always report false.
        return mLiveShowFragment != null ? mLiveShowFragment.getVideoPhone() : false;
    }

    @Override
    public void setTitleShowAlpha(int toDirection, float alpha) {
        // The direction argument is ignored; only the alpha reaches the panel.
        mOperPanelFragment.setTitleShowAlpha(alpha);
    }

    @Override
    public void beginLive(String resolution) {
        // Runs only while both broadcaster fragments exist. The resolution selector's tag, when
        // set, must be an integer string: 0 records fluency and 1 high definition. The resolution
        // argument is compared with the indoor and outdoor labels.
        if (mLiveShowFragment != null && mMobileLiveEditInfoFragment != null) {
            int videoResolution = 0;
            // With no tag the resolution stays 0 and no start event is tracked.
            if (mMobileLiveEditInfoFragment.getView().findViewById(R.id.video_resolution_btn).getTag() != null) {
                videoResolution = Integer.parseInt(mMobileLiveEditInfoFragment.getView().findViewById(R.id.video_resolution_btn).getTag().toString());
                try {
                    JSONObject object = new JSONObject();
                    if (videoResolution == 0) {
                        object.put("clarity", SensorsConfig.MoblieLiveStartPropertyType.FLUENCY.getValue());
                    } else if (videoResolution == 1) {
                        object.put("clarity", SensorsConfig.MoblieLiveStartPropertyType.HIGH_DEFINITION.getValue());
                    }
                    if (resolution.equals("室内")) {
                        object.put("live_type", SensorsConfig.MoblieLiveStartPropertyType.INDOOR.getValue());
                    } else if (resolution.equals("室外")) {
                        object.put("live_type", SensorsConfig.MoblieLiveStartPropertyType.OUTDOOR.getValue());

                    }
                    SensorsUtils.track("moblie_live_start_property", object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Starts the video call with the chosen values, then removes the settings panel and
            // sets the field to null so later calls skip it.
            mLiveShowFragment.requestStartVideoPhone(videoResolution, resolution);
            mFragmentManager.beginTransaction().remove(mMobileLiveEditInfoFragment).commit();
            mMobileLiveEditInfoFragment = null;
        }
    }

    @Override
    public void closeCamera() {
        if (mLiveShowFragment != null) {
        }
    }

    @Override
    public void openCamera() {
        if (mLiveShowFragment != null) {
            // The preview starts only once until the flag is reset by a new intent or the setter.
            if (!mIsCameraPreviewOpenFlag) {
                mLiveShowFragment.startPreview();
                mIsCameraPreviewOpenFlag = true;
            }

        }
    }

    @Override
    public void closeVideoResolution() {
        // Resets the resolution selector on the settings panel while that panel still exists.
        if (mMobileLiveEditInfoFragment != null) {
            ((SelectedVideoResolutionView) mMobileLiveEditInfoFragment.getView().findViewById(R.id.video_resolution_btn)).reset();
        }
    }

    @Override
    public void onCurrentViewChanged(View view, int currentView) {
        // A new room may show its closed-state fragment again, so the one-shot gate is set again.
        setInitShowVideoStateFragmentFlag(true);
        int nextRoomIndex = sRoomIndex;
        // Child 0 is the previous room, child 2 the next and child 1 the current. The index wraps,
        // so in a 5-room list index 0 going back becomes 4 and index 4 going forward becomes 0.
        if (currentView < 1) {
            nextRoomIndex--;
        } else if (currentView > 1) {
            nextRoomIndex++;
        }
        if (nextRoomIndex < 0) {
            nextRoomIndex += mRoomListSize;
        } else if (nextRoomIndex >= mRoomListSize) {
            nextRoomIndex -= mRoomListSize;
        }
        // Landing back on the middle child changes nothing; a real change drops the socket, blocks
        // swipes, restarts the viewing timer and plays the new room.
        if (nextRoomIndex != sRoomIndex) {
            CommandCenter.instance().exeCommand(new Command(CommandID.DISCONNECT_SOCKET));
            mVerticalScrollView.setEnableUpScroll(false);
            mVerticalScrollView.setEnableDownScroll(false);

            //神策统计
            sensorsStatistics();
            mStartTime = System.currentTimeMillis();

            SensorsConfig.currentVideoChannel = SensorsConfig.VideoChannelType.MOBILE_ROOM_SLIDING_SWITCHING.getValue();

            sRoomIndex = nextRoomIndex;
            // The listener is detached while the view snaps back, so the snap is not taken for
            // another swipe.
            mVerticalScrollView.setOnCurrentViewChangedListener(null);
            mLivePlayerFragment.stopStream();
            playRoom(sRoomIndex);
            try {
                JSONObject object = new JSONObject();
                object.put("type", SensorsConfig.LiveMobileRoomType.TOUCH_SWITCH_ROOM.getValue());
                SensorsUtils.track("new_live_mobile_room", object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // After 100 ms the container jumps back to the middle child; after 500 ms swipes are
            // enabled again for lists of more than one room, the neighbour covers are reloaded and
            // the listener is attached again.
            mVerticalScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mVerticalScrollView.setCurrentView(1);
                }
            }, 100);
            mVerticalScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sRoomIndex >= 0 && sRoomList != null) {
                        if (mRoomListSize > 1) {
                            mVerticalScrollView.setEnableUpScroll(true);
                            mVerticalScrollView.setEnableDownScroll(true);
                        }
                        setStarPicForScroll(sRoomIndex);
                        mVerticalScrollView.setOnCurrentViewChangedListener(MobileLiveActivity.this);
                    }
                }
            }, 500);
        }
    }

    private void removeStarPicForScroll() {
        // Only acts when all three children exist; index 2 is removed before index 0, because
        // removing 0 first would shift the next cover down to index 1.
        if (mVerticalScrollView.getChildCount() > 2) {
            mVerticalScrollView.removeViewAt(2);
            mVerticalScrollView.removeViewAt(0);
        }
    }

    private void addStarPicForScroll(int roomIndex) {
        // Adds covers only while the container has at most two children (or for a negative index),
        // so repeated calls do not stack extra covers. Inserting at 0 pushes the content to index
        // 1, and the next cover then goes in at index 2.
        if (roomIndex < 0 || mVerticalScrollView.getChildCount() <= 2) {
            ImageView starPicScrollView1 = new ImageView(getBaseContext());
            mVerticalScrollView.addView(starPicScrollView1, 0);
            ViewGroup.LayoutParams params = starPicScrollView1.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            starPicScrollView1.setLayoutParams(params);
            starPicScrollView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
            starPicScrollView1.setBackgroundResource(R.color.transparent);

            ImageView starPicScrollView2 = new ImageView(getBaseContext());
            mVerticalScrollView.addView(starPicScrollView2, 2);
            ViewGroup.LayoutParams params2 = starPicScrollView2.getLayoutParams();
            params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
            starPicScrollView2.setLayoutParams(params2);
            starPicScrollView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    private void setStarPicForScroll(int roomIndex) {
        // Expects ImageViews at children 0 and 2 and a non-null sRoomList. In a 4-room list, index
        // 0 shows covers for rooms 3 and 1, and index 3 shows rooms 2 and 0.
        final ImageView starPicScrollView1 = (ImageView) mVerticalScrollView.getChildAt(0);
        final ImageView starPicScrollView2 = (ImageView) mVerticalScrollView.getChildAt(2);
        int index1 = roomIndex - 1;
        if (index1 < 0) {
            index1 += sRoomList.size();
        }
        if (index1 < sRoomList.size() && index1 >= 0) {
            setBackGroundBlur(starPicScrollView1, sRoomList.get(index1).getPicUrl());
        }

        int index2 = (roomIndex + 1) % sRoomList.size();
        if (index2 < sRoomList.size() && index2 >= 0) {
            setBackGroundBlur(starPicScrollView2, sRoomList.get(index2).getPicUrl());
        }
    }

    private void playRoom(int roomIndex) {
        //重置LiveCommonData数据
        LiveCommonData.clear();
        MessageDialog.pendingCount = 0;
        if (sRoomList == null || roomIndex < 0 || roomIndex >= sRoomList.size()) {
            return;
        }
        RoomListResult.Data data = sRoomList.get(roomIndex);
        LiveCommonData.resetPlayData();
        Location location = null;
        if (data != null) {
            // Both the room id and the star id come from the list entry's id.
            LiveCommonData.setRoomId(data.getId());
            LiveCommonData.setStarId(data.getId());
            LiveCommonData.setStarName(data.getNickName());
            LiveCommonData.setStarPic(data.getPicUrl());
            LiveCommonData.setRoomCover(data.getCoverUrl());
            location = data.getLocation();
        }
        LiveCommonData.setPlaying(true);
        // With no location or an empty city, a fixed fallback name is stored as the star's
        // location.
        LiveCommonData.setStarLocation(location == null || StringUtils.isEmpty(location.getCity()) ? "么么星球" : location.getCity());
        if (data.isShowNearEntry()) {
            LiveCommonData.setShowNearEntry(true);
        }
        //重置房间播放器
        mFragmentManager.beginTransaction().remove(mLivePlayerFragment);
        // A fresh player replaces the old one with commitAllowingStateLoss, so a swipe that lands
        // after the state is saved does not throw.
        mLivePlayerFragment = new MobileLivePlayerFragment();
        mFragmentManager.beginTransaction().replace(R.id.center_view,
                mLivePlayerFragment).commitAllowingStateLoss();

        // The more menu is built together with the viewer panel in delayLoadedUI, so it exists
        // whenever the panel does here; audio-live mode is turned off for the new room.
        if (mOperPanelFragment != null) {
            mOperPanelFragment.playRoom(roomIndex);
            mMoreMenuView.setAudioLiveMode(false);
        }
        //更新各种请求数据
        RequestUtils.requestLiveRoomData(this, false, false, true, false, false, false);
        //连接socket获取房间信息
        CommandCenter.instance().exeCommand(new Command(CommandID.CONNECT_SOCKET, LiveCommonData.getRoomId(), LiveCommonData.isShowNearEntry()));
        //连接踢人
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_KICK, LiveCommonData.getRoomId()));
        //连接禁言
        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_SHUT_UP, LiveCommonData.getRoomId(), false));
        //获取恶搞数据
        requestSpoofInfo(LiveCommonData.getRoomId());
    }

    private void updateStyle() {
        // The user's own live show has no room background to style. An out-of-memory error while
        // drawing clears the cache and leaves the views as they were.
        if (LiveCommonData.isOnLiveSelf()) {
            return;
        }
        RelativeLayout mobileBgTop = (RelativeLayout) findViewById(R.id.mobile_bg_top);
        RelativeLayout mobileBgBottom = (RelativeLayout) findViewById(R.id.mobile_bg_bottom);
        try {
            // White style shows a three-stop vertical gradient and night style a fixed image, both
            // in the single background view. Any other style hides that view and shows the
            // separate top and bottom backgrounds.
            if (LiveCommonData.getRoomStyleModel() == RoomStyleType.WHITE) {
                mRoomBgView.setVisibility(View.VISIBLE);
                mobileBgBottom.setVisibility(View.GONE);
                mobileBgTop.setVisibility(View.GONE);
                GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[]{0xffe3e3ef, 0xfff2f2f2, 0xffe3e3ef});

                mRoomBgView.setImageDrawable(drawable);
            } else if (LiveCommonData.getRoomStyleModel() == RoomStyleType.NIGHT) {
                mRoomBgView.setVisibility(View.VISIBLE);
                mobileBgBottom.setVisibility(View.GONE);
                mobileBgTop.setVisibility(View.GONE);
                mRoomBgView.setImageResource(R.drawable.img_room_style_night);
            } else {
                mRoomBgView.setVisibility(View.GONE);
                mobileBgBottom.setVisibility(View.VISIBLE);
                mobileBgTop.setVisibility(View.VISIBLE);
                mobileBgTop.setBackgroundResource(R.drawable.mobile_live_bg_top);
                mobileBgBottom.setBackgroundResource(R.drawable.mobile_live_bg);
            }
        } catch (OutOfMemoryError e) {
            Cache.clear();
            System.gc();
        }
    }

    private void setBackGroundBlur(final ImageView backGroundView, String picUrl) {
        // A null view is ignored; an empty URL sets the loading background at once without loading
        // anything.
        if (backGroundView != null) {
            if (!StringUtils.isEmpty(picUrl)) {
                // The cover is loaded as a small square bitmap of mBlurPicSize pixels, with the
                // loading background as placeholder; a bitmap already recycled when it arrives is
                // skipped.
                GlideApp.with(backGroundView.getContext())
                        .asBitmap()
                        .load(picUrl)
                        .placeholder(R.drawable.mobile_live_loading_bg)
                        .override(mBlurPicSize, mBlurPicSize)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> glideAnimation) {
                                if (!resource.isRecycled()) {
                                    setBitmapForImage(backGroundView, resource);
                                }
                            }

                        });
            } else {
                backGroundView.setImageResource(R.drawable.mobile_live_loading_bg);
            }
        }
    }

    private void setBitmapForImage(ImageView backgroudView, Bitmap resource) {
        try {
            // Blurs with radius 8. Running out of memory falls back to the loading background and
            // clears the cache, and any other failure also shows the loading background.
            backgroudView.setImageBitmap(FastBlur.doBlur(resource, 8, false));
        } catch (OutOfMemoryError e) {
            backgroudView.setImageResource(R.drawable.mobile_live_loading_bg);
            e.printStackTrace();
            Cache.clear();
            System.gc();
        } catch (Exception e) {
            backgroudView.setImageResource(R.drawable.mobile_live_loading_bg);
        }
    }

    @Override
    public boolean fullWindow(boolean ifFull) {
        final WindowManager.LayoutParams attr = getWindow().getAttributes();
        // Full-screen mode hides the status bar and lets the layout extend past the window limits;
        // the other branch removes both flags. The argument is returned unchanged.
        if (ifFull) {
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        return ifFull;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void getRecommendCount() {
        // Runs only with a user id. A success with any unused or high-grade unused count opens the
        // dialog with the result; a zero-count success or a failure opens the plain dialog.
        if (UserUtils.hasUserId()) {
            UserManageAPI.recommendStatus(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<RecommendStatusResult>() {

                @Override
                public void onRequestSuccess(RecommendStatusResult result) {
                    showRecommendDialog(result);
                }

                @Override
                public void onRequestFailure(RecommendStatusResult result) {
                    showDefaultRecommendDialog(result);
                }

                public void showRecommendDialog(RecommendStatusResult result) {
                    // The reply arrives asynchronously, so no dialog is shown once the activity is
                    // finishing.
                    if (isFinishing()) return;
                    if (result.getHighUnusedCount() > 0 || result.getUnusedCount() > 0) {
                        (new MobileRecommendDialog(MobileLiveActivity.this, result)).show();
                    } else {
                        (new MobileRecommendDialog(MobileLiveActivity.this)).show();
                    }
                }

                public void showDefaultRecommendDialog(
                        RecommendStatusResult result) {
                    if (isFinishing()) return;
                    (new MobileRecommendDialog(MobileLiveActivity.this)).show();
                }
            });
        }
    }

    private void shutupRoom() {
        // Logged-out users get the login prompt. Logged-in users need a level of 25 or more,
        // computed from their total coin spend, to check their remaining uses; at level 24 they
        // get the condition prompt instead.
        if (UserUtils.isAlreadyLogin()) {
            if ((int) LevelUtils.calculate(UserUtils.getUserInfo().getData().getFinance().getCoinSpendTotal()).getLevel() >= 25) {
                checkShutupRoomCount();
            } else {
                StandardPromptDialog standardPromptDialog = new StandardPromptDialog(this, null);
                standardPromptDialog.setPromptText(R.string.shutup_room_condition);
                standardPromptDialog.setConfirmButtonText(R.string.just_know_about_text);
                standardPromptDialog.show();
            }
        } else {
            AppUtils.showLoginAlertDialog(this);
        }
    }

    private void checkShutupRoomCount() {
        final String accessToken = UserUtils.getAccessToken();
        // Without an access token nothing is requested. A success passes the count result to the
        // privilege dialog; a failure opens the same dialog with null data.
        if (!StringUtils.isEmpty(accessToken)) {
            UserSystemAPI.shutupRoomCount(accessToken).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<ShutupRoomCountResult>() {

                @Override
                public void onRequestSuccess(ShutupRoomCountResult result) {
                    showShutupDialog(result);
                }

                @Override
                public void onRequestFailure(ShutupRoomCountResult result) {
                    showDefaultShutupDialog(result);
                }

                public void showShutupDialog(ShutupRoomCountResult result) {
                    if (!isFinishing()) {
                        MobilePrivilegeDialog dialog = new MobilePrivilegeDialog(MobileLiveActivity.this, LiveMenuItem.SHUTUP_ROOM);
                        dialog.setData(result);
                        dialog.show();
                    }
                }

                public void showDefaultShutupDialog(ShutupRoomCountResult result) {
                    if (!isFinishing()) {
                        MobilePrivilegeDialog dialog = new MobilePrivilegeDialog(MobileLiveActivity.this, LiveMenuItem.SHUTUP_ROOM);
                        dialog.setData((ShutupRoomCountResult) null);
                        dialog.show();
                    }
                }
            });
        }

    }

    public void requestSpoofInfo(long roomId) {
        // No token is needed. Listeners are told only when the room's spoof time is above zero and
        // the activity is not finishing; a failure is ignored.
        PublicAPI.requestSpoofRoom(roomId).execute(new RequestCallback<SpoofInfoResult>() {
            @Override
            public void onRequestSuccess(SpoofInfoResult result) {
                handleSpoofSuccess(result);
            }

            @Override
            public void onRequestFailure(SpoofInfoResult result) {
                handleSpoofFailure(result);
            }

            public void handleSpoofSuccess(SpoofInfoResult result) {
                if (!isFinishing() && result.getData().getTime() > 0) {
                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SPOOF_VIEW, result);
                }
            }

            public void handleSpoofFailure(SpoofInfoResult result) {

            }
        });
    }

    private void showForcedKissView() {
        final String accessToken = UserUtils.getAccessToken();
        // Without an access token nothing happens; success and failure both open the forced-kiss
        // dialog with whatever result came back.
        if (!StringUtils.isEmpty(accessToken)) {
            UserSystemAPI.forceKissCount(accessToken).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<ForceKissCountResult>() {

                @Override
                public void onRequestSuccess(ForceKissCountResult result) {
                    showKissDialog(result);
                }

                @Override
                public void onRequestFailure(ForceKissCountResult result) {
                    showDefaultKissDialog(result);
                }

                public void showKissDialog(ForceKissCountResult result) {
                    if (!isFinishing()) {
                        MobilePrivilegeDialog dialog = new MobilePrivilegeDialog(MobileLiveActivity.this, LiveMenuItem.FORCED_KISS);
                        dialog.setData(result);
                        dialog.show();
                    }
                }

                public void showDefaultKissDialog(ForceKissCountResult result) {
                    if (!isFinishing()) {
                        MobilePrivilegeDialog dialog = new MobilePrivilegeDialog(MobileLiveActivity.this, LiveMenuItem.FORCED_KISS);
                        dialog.setData(result);
                        dialog.show();
                    }
                }
            });

        }

    }

    private void showSpoofView() {
        // Only for users with an id; success and failure both open the spoof dialog with whatever
        // result came back.
        if (UserUtils.hasUserId()) {
            PublicAPI.requestSpoofCont(UserUtils.getAccessToken()).executeWithToken(UserUtils.getAccessToken(), new RequestCallback<SpoofCountResult>() {
                @Override
                public void onRequestSuccess(SpoofCountResult result) {
                    showSpoofDialog(result);
                }

                @Override
                public void onRequestFailure(SpoofCountResult result) {
                    showDefaultSpoofDialog(result);
                }

                public void showSpoofDialog(SpoofCountResult result) {
                    if (!isFinishing()) {
                        MobilePrivilegeDialog dialog = new MobilePrivilegeDialog(MobileLiveActivity.this, LiveMenuItem.SPOOF_STAR);
                        dialog.setData(result);
                        dialog.show();
                    }
                }

                public void showDefaultSpoofDialog(SpoofCountResult result) {
                    if (!isFinishing()) {
                        MobilePrivilegeDialog dialog = new MobilePrivilegeDialog(MobileLiveActivity.this, LiveMenuItem.SPOOF_STAR);
                        dialog.setData(result);
                        dialog.show();
                    }
                }
            });
        }
    }

    public float getChatViewBottom() {
        // Before the panel exists this is 0, so the tap check in the touch listener's ACTION_UP
        // case cannot pass.
        return mOperPanelFragment != null ? mOperPanelFragment.getChatViewBottom() : 0;
    }

    /**
     * Down records the start point, steps back in a game window on a top-half tap, and lets the
     * panel check chat mode by raw Y. Move opens the more menu on a leftward horizontal swipe. Up
     * closes the keyboard or emotion panel on a tap above the chat view.
     */
    VerticalScrollableViewGroup.OnTouchListener onTouchListener = new VerticalScrollableViewGroup.OnTouchListener() {
        @Override
        public void onTouch(MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mDownMotionX = motionEvent.getX();
                    mDownMotionY = motionEvent.getY();
                    if (mH5GameWindows != null) {
                        float eventY = motionEvent.getY();
                        //按在屏幕上半部分时，游戏窗口回退
                        if (mH5GameWindows.isShowing() && eventY < DisplayUtils.heightPixels / 2) {
                            if (mH5GameWindows.isShowing() && mH5GameWindows.backEnabled) {
                                mH5GameWindows.goBack();
                            }
                        }
                    }
                    mOperPanelFragment.checkBottomAreaSwitchChatMode(motionEvent.getRawY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveDstX = (int) (motionEvent.getX() - mDownMotionX);
                    int moveDstY = (int) (motionEvent.getY() - mDownMotionY);
                    // A swipe counts only if it drifted less than 20 dp vertically, started inside
                    // the container's top and bottom margins, and nothing covers the room. At a
                    // density of 2, moving from x 600 to x 540 is 60 px, past the 34 px of 17 dp,
                    // so the menu opens when page 1 is showing.
                    if (Math.abs(moveDstY) < DisplayUtils.dp2px(20)) {
                        if (motionEvent.getY() > DisplayUtils.dp2px(VerticalScrollableViewGroup.topMarginDp) && motionEvent.getY() < (DisplayUtils.heightPixels - DisplayUtils.dp2px(VerticalScrollableViewGroup.bottomMarginDp))) {
                            if (!InputMethodUtils.isInputMethodShowing() && !MobileLiveBottomArea.isEmotionPanelShow() && (mH5GameWindows == null || !mH5GameWindows.isShowing())) {
                                if (moveDstX < -DisplayUtils.dp2px(17) && mOperationPanelViewPager.getCurrentItem() == 1) {
                                    DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_MOBILE_SHOW_MORE_VIEW);
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (InputMethodUtils.isInputMethodShowing() || MobileLiveBottomArea.isEmotionPanelShow()) {
                        float eventY = motionEvent.getY();
                        // Both close keys are sent, so the layout shift is undone and swiping is
                        // re-enabled through the input-close handlers.
                        if (action == MotionEvent.ACTION_UP && eventY > 0 && eventY < getChatViewBottom()) {
                            InputMethodUtils.hideSoftInput(MobileLiveActivity.this);
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.CUSTOM_INPUT_METHOD_CLOSED);
                            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.INPUT_METHOD_CLOSED);
                        }
                    }

                    break;
            }
        }
    };
    /**
     * Start point of the current gesture, written on ACTION_DOWN and read on each ACTION_MOVE.
     */
    private float mDownMotionX;
    private float mDownMotionY;


    @Override
    public void geeVerifyState(boolean isError) {

    }

    @Override
    public void geeVerifySuccess(Map<String, Object> responseMap) {
        // A successful verification result is handed to the panel to resend the SMS code.
        if (mOperPanelFragment != null) {
            mOperPanelFragment.resendSmsCode(responseMap);
        }
    }

    public void verifyAndSubmit() {
        // Starts the verification flow; its outcome returns through the listener methods on this
        // activity.
        GeeVerifyUtils.getInstance().verify(this);
    }

    @Override
    public void userOldVerify() {

    }

    @Override
    public void geeVerifyFail() {

    }

    @Override
    public void onDownloadFinished(String url, String filePath, Object object) {
        // Only downloads tagged with the 2D face-game marker are handled; the sticker shows for
        // 5000 ms, and only when the SDK's active filter is the GL texture filter.
        if (object != null && object.toString().equals("facegame/2D")) {
            VideoFilterFactoryDemo videoFilterFactoryDemo = ZegoApiManager.getInstance().getFilterFactory();
            if (videoFilterFactoryDemo != null) {
                ZegoVideoFilter filter = videoFilterFactoryDemo.getFilter();
                if (filter instanceof VideoFilterGlTexture2dDemo) {
                    VideoFilterGlTexture2dDemo demo = (VideoFilterGlTexture2dDemo) filter;
                    demo.showSticker(filePath, 5000L);
                }
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Request 1000 opens the network settings once granted; request 1001 opens the
            // bind-phone dialog through the panel. A denial of either shows a toast pointing to
            // settings, and other codes are ignored.
            case 1000: {
                if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    EnvironmentUtils.Network.openSettings(MobileLiveActivity.this);
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            }
            case 1001: {
                if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    if (mOperPanelFragment != null) {
                        mOperPanelFragment.showBindPhondDlg();
                    }
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            }
        }
    }
}
