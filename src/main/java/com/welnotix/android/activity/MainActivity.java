/*
 * Hosts the app's main screen: four bottom tabs whose fragments sit in a ViewPager2 kept in step
 * with a TabLayout, each tab drawing its icons and colours from the current skin. Main content is
 * built once by launchMain, either straight from onCreate or onNewIntent when the intent carries
 * delayInit=false, or later when an ISSUE_LOAD_MAIN_ACTIVITY notification arrives while the splash
 * layout is still showing. The static hasLaunchManin flag makes launchMain run only once until
 * onCreate or onDestroy resets it. Events from other screens come in as DataChangeNotification
 * keys and are dispatched in onDataChanged. Startup dialogs are placed in DialogQueueManager under
 * this activity's TAG, and each dismiss listener posts a message that lets the queue move on.
 */
package com.welnotix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.patronus.Patrons;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.ishumei.smantifraud.SmAntiFraud;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.welnotix.android.Application;
import com.welnotix.android.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.activity.youngthMode.YoungthModeEntryActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.base.BaseFragment;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.DiamondRetain;
import com.welnotix.android.cloudapi.data.LoginCheckFlint;
import com.welnotix.android.cloudapi.data.PushMessage;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.cloudapi.result.CouponListResult;
import com.welnotix.android.cloudapi.result.DialogLevelConfig;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.cloudapi.result.UpdateAppResult;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.command.GroupID;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.ObserverGroup;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.dialog.CrmNewActDialog;
import com.welnotix.android.dialog.CrmNewActDialogKt;
import com.welnotix.android.fragment.SplashFragment;
import com.welnotix.android.fragment.main.FavFragment;
import com.welnotix.android.fragment.main.MessageFragment;
import com.welnotix.android.fragment.main.MainPageFragment;
import com.welnotix.android.fragment.main.StarDynamicFragment;
import com.welnotix.android.framework.support.im.ImHelper;
import com.welnotix.android.helper.OnSlidingUpListener;
import com.welnotix.android.helper.Updatable;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.modules.live.LiveCommonData;
import com.welnotix.android.modules.live.LiveRoomConfigKt;
import com.welnotix.android.modules.rank.RoomListType;
import com.welnotix.android.modules.usersystem.UserSystemModule;
import com.welnotix.android.myinfo.MyInfoCenterFragment;
import com.welnotix.android.optkit.asyncview.GlAsyncViewManager;
import com.welnotix.android.optkit.startup.StartUpTaskManager;
import com.welnotix.android.push.HuaweiPushIntentUtils;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.request.DataResult;
import com.welnotix.android.sdk.lib.request.RecallInfoResult;
import com.welnotix.android.sdk.lib.request.RequestCallback;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.sdk.lib.util.TimeUtils;
import com.welnotix.android.storage.abatis.AppDataManager;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.ActivityJumpRecord;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.BundleUtils;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.DialogQueueManager;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.EmotionLoader;
import com.welnotix.android.utils.FpsManager;
import com.welnotix.android.utils.GameUtil;
import com.welnotix.android.utils.H5JumpActorKt;
import com.welnotix.android.utils.KefuUtil;
import com.welnotix.android.utils.LevelUtils;
import com.welnotix.android.utils.LowMemoryMonitor;
import com.welnotix.android.utils.MessageNotifyUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ResourceRemoveManager;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.TimeStatisticsUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.UserWarningHelper;
import com.welnotix.android.utils.VersionUtils;
import com.welnotix.android.utils.YoungModeShowUtil;
import com.welnotix.android.utils.cache.H5ResourceManager;
import com.welnotix.android.utils.cache.UserCache;
import com.welnotix.android.utils.constant.KeyConfig;
import com.welnotix.android.utils.report.DingDingReport;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.utils.retrofit.NetCallBack;
import com.welnotix.android.utils.retrofit.RetrofitManager;
import com.welnotix.android.utils.retrofit.apiservice.ApiV1SerVice;
import com.welnotix.android.utils.skin.SkinExtKt;
import com.welnotix.android.utils.skin.SkinManager;
import com.welnotix.android.utils.skin.SkinRefreshHelper;
import com.welnotix.android.utils.skin.SkinRefreshListener;
import com.welnotix.android.utils.zegoPlayer.StreamPlayerManager;
import com.welnotix.android.widget.AgreementPopHelper;
import com.welnotix.android.widget.common.H5JsActivityComWindow;
import com.welnotix.android.widget.common.slidingtabs.MainTabView;
import com.welnotix.android.widget.common.slidingtabs.SlideTabPage2adapter;
import com.welnotix.android.widget.common.slidingtabs.TabItem;
import com.welnotix.android.widget.dialog.CouponDialog;
import com.welnotix.android.widget.dialog.DiamondRetainDialog;
import com.welnotix.android.widget.dialog.LowStorgeDialog;
import com.welnotix.android.widget.dialog.RealCallBackDialog;
import com.welnotix.android.widget.dialog.StarAgreementDialog;
import com.welnotix.rongcloud.provider.ImAppNotificationManager;
import com.welnotix.rongcloud.provider.ImProviderManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;
import com.umeng.umlink.MobclickLink;
import com.umeng.umlink.UMLinkListener;
import com.zj.android.startup.optimize.StartupOptimize;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
@SensorsDataIgnoreTrackAppViewScreen
public class MainActivity extends ActionBarActivity implements OnDataChangeObserver, SkinRefreshListener {
    public static final String TAB_POSITION = "tab_position";
    public static String PROMOTER_ID = "";
    public static String PROMOTER_USER_ID = "";
    /**
     * Tab indices: PAGE_PLAZA 0, PAGE_MSG 1, PAGE_FAV 2, PAGE_MY 3. The same numbers index the
     * title array and mTabItems in initTabItems, select the skin in bindTabSkinInfo and find tab
     * views in getMainTab. The four positions only line up while these values and the order of the
     * adds in initTabItems agree.
     */
    public static int PAGE_MSG = 1;
    public static int PAGE_FAV = PAGE_MSG + 1;
    public static int PAGE_MY = PAGE_FAV + 1;
    public static int PAGE_PLAZA = 0;
    /**
     * Set true in launchMain and reset in onCreate and onDestroy. While it is true, launchMain
     * returns at once, and startMainActivity may reuse the existing instance instead of starting a
     * new one.
     */
    public static Boolean hasLaunchManin = false;
    /**
     * Last page reported by pageChangeCallback. The ISSUE_SCROLL_HEAD_MOVE_PRECENT handler reads
     * it so the tab bar only slides while the PAGE_MY page is showing.
     */
    public static int PageSelected = 0;
    /**
     * 定位权限
     **/
    public static final int REQUEST_CODE_LOCATION_PERMISSIONS = 3;
    /**
     * 申明主播权限
     **/
    public static final int REQUEST_CODE_APPLY_STAR_PERMISSIONS = 4;

    /**
     * Codes 5 and 6 both check KEFU_PERMISSIONS in onRequestPermissionsResult. They differ only in
     * the group id handed to KefuUtil.enterKefuPage.
     */
    public static final int REQUEST_CODE_KEFU_PERMISSIONS = 5;//前往客服

    public static final int REQUEST_CODE_KEFU_PERMISSIONS_GONGHUI = 6;//前往客服

    /**
     * Deep-link parameters kept until main content exists. launchMain forwards them once through
     * ISSUE_NOTIFY_HANDLE_LINKME_PARAM and then sets the field to null, so the same link is not
     * handled twice.
     */
    public static HashMap<String, String> linkmeMap = null;

    public NBSTraceUnit _nbs_trace;

    private String TAG = "MainActivity";

    /**
     * While true, the token-expired listener set in onCreate does nothing. ISSUE_SHOW_FREEZE_DLG
     * with true sets it; onLoginFinish clears it, and so does a non-true event when an access
     * token exists.
     */
    boolean isShowFreeze = false;

    H5JsActivityComWindow mActivityH5Windows = null;

    /**
     * Reuses a running instance when there is one. If a MainActivity is in history and main
     * content has launched, every other tracked activity is finished and the instance is switched
     * to the first tab. If no instance exists, it has not launched, or the tab switch fails, a new
     * launch goes through jumpToMain.
     */
    public static void startMainActivity(Context context) {
        Activity mainActivity = ActivityManager.instance().getActivityInHistory(MainActivity.class);
        if (mainActivity != null) {
            if (hasLaunchManin) {
                boolean state = false;
                Set<Activity> allActivities = ActivityManager.instance().getActivities();
                for (Activity activity : allActivities) {
                    if (activity instanceof MainActivity) {
                        // The call is made on the instance taken from history, not on the loop
                        // variable. state keeps the result from the last MainActivity met in the
                        // set.
                        state = ((MainActivity) mainActivity).switch2Main();
                    } else {
                        activity.finish();
                    }
                }

                // state stays false when no MainActivity is in the set or its tab layout has no
                // tabs yet. In that case control falls through to jumpToMain.
                if (state) {
                    return;
                }
            }
        }

        jumpToMain(context);

    }

    /**
     * delayInit=false makes onCreate or onNewIntent hide the splash layout and call launchMain
     * directly. CLEAR_TOP removes activities stacked above an existing instance in the task.
     * checkNewUserCoupon runs right after startActivity returns, without waiting for the target
     * activity to be created.
     */
    public static void jumpToMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("delayInit", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        checkNewUserCoupon();
    }

    @Override
    public boolean isDarkFont() {
        // Asks for dark status-bar icons exactly when the skin does not request the light
        // status-bar style.
        return !SkinManager.skinJsonData.getStatusbarLightStyle();
    }

    /**
     * 请求直播权限
     */
    public final static int REQUEST_CODE_LIVE_PERMISSIONS = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // Passing null to the superclass drops any saved state, so the framework does not restore
        // old fragments. This matches onSaveInstanceState emptying the bundle. The real bundle is
        // still kept in a field and later handed to the tab items.
        super.onCreate(null);
        StartupOptimize.INSTANCE.bindCore();
        // Cleared here so that a new instance runs launchMain even if an earlier instance had set
        // the static flag.
        hasLaunchManin = false;
        // Must run before the delayInit check below, because it is the only place that turns
        // delayInit off.
        judgeNeedDelayInit();

        setContentView(R.layout.activity_main_layout);
        tabBgSvgaView = findViewById(R.id.tabBgSvgaView);
        // Registered in onCreate, before launchMain has run, so that a splash-driven
        // ISSUE_LOAD_MAIN_ACTIVITY can still reach launchMain through onDataChanged. The remaining
        // observers are added in addDataChangeObserver, once main content is up.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOAD_MAIN_ACTIVITY, this, ObserverGroup.getMainGroup());
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LIVE_ON_PUSH, this, ObserverGroup.getMainGroup());
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MAIN_SWITCH_TAB, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_UMENG_GET_CODE, this);//友盟的上线
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_FREEZE_DLG, this);

        this.savedInstanceState = savedInstanceState;
        initActionItems();
        // With delayInit still true, the splash layout stays visible and the tabs are not built
        // yet. Launching then waits for ISSUE_LOAD_MAIN_ACTIVITY.
        if (!delayInit) {
            findViewById(R.id.laySplash).setVisibility(View.GONE);
            launchMain();
        }

        // Any request that reports an expired token triggers the 1505 expiry handling, unless the
        // freeze dialog is showing.
        RetrofitManager.INSTANCE.setTokenExpiredListener(new RetrofitManager.OnTokenExpiredListener() {
            @Override
            public void onTokenExpired() {
                if(!isShowFreeze) {
                    UserUtils.processAccessTokenExpired(ResultCode.ERROR_CODE_1505.getCode());
                }
            }
        });

        // Passes the launching intent's data URI to the UMLink SDK. Its results come back through
        // umlinkAdapter.
        MobclickLink.handleUMLinkURI(MainActivity.this, getIntent().getData(), umlinkAdapter);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Makes the system bars transparent and reserves a 12dp gap, stored in navBarMargain, which
     * updateBottomBarHeight adds to the bar height. The tab bar gets a 7dp bottom margin. If the
     * bar view is missing, nothing else happens. If the tabs are not built yet, the gap is stored
     * but fragments and heights are left as they are.
     */
    public void setNavBarGap() {
        immersionBar().transparentBar().autoDarkModeEnable(true).init();

        tabBarLayout = findViewById(R.id.id_bottom_tab_layout);
        if (tabBarLayout == null) {
            return;
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabBarLayout.getLayoutParams();
        // dp2px converts by screen density. For example, at density 3.0 this gives 36px.
        int marginPx = DisplayUtils.dp2px(12);
        navBarMargain = marginPx;
        params.bottomMargin = DisplayUtils.dp2px(7);
        tabBarLayout.setLayoutParams(params);

        if (mTabItems == null) {
            LogUtils.d("showNavLine", "已开启导航栏 ,mTabItems==null");
            return;
        }
        LogUtils.d("showNavLine", "已开启导航栏 ,设置MainActivity底部间距");
        // Every tab fragment that is a BaseFragment gets transBar(), so all pages follow the
        // transparent-bar layout, not just the visible one.
        for (int i = 0; i < mTabItems.size(); i++) {
            Fragment fragment = mTabItems.get(i).getFragment();
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).transBar();
            }
        }
        updateBottomBarHeight();
    }

    /**
     * Makes the tab bar height equal to the skin's tab bar height plus navBarMargain, and gives
     * the pager a matching bottom margin. Under a festival skin, the pager margin is smaller by
     * the festival top padding, so pages run under that padding. For example, height 80 + gap 36 =
     * 116 for the bar, and 116 − 20 = 96 for the pager margin.
     */
    private void updateBottomBarHeight() {
        if (tabBarLayout == null || mViewPager == null) {
            LogUtils.e(TAG, "tabBarLayout ,mViewPager ==null ");
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabBarLayout.getLayoutParams();
        RelativeLayout.LayoutParams viewPagerParam = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        int viewPagerMarginBottom;
        if (SkinManager.INSTANCE.isLocalSource()) {
            viewPagerMarginBottom = SkinManager.INSTANCE.getTABBAR_HEIGHT_NORMAL() + navBarMargain;
            viewPagerParam.setMargins(0, 0, 0, viewPagerMarginBottom);
        } else {
            viewPagerMarginBottom = SkinManager.INSTANCE.getTABBAR_HEIGHT_FESTIVAL() + navBarMargain;
            viewPagerParam.setMargins(0, 0, 0, viewPagerMarginBottom - (SkinManager.INSTANCE.getTABBAR_FESTIVAL_PADDINGTOP()));
        }
        params.height = viewPagerMarginBottom;
        mViewPager.setLayoutParams(viewPagerParam);
        tabBarLayout.setLayoutParams(params);
    }

    /**
     * Each time the window gains focus, start times are reported (only the first time takes
     * effect), the app trace is stopped and queued startup tasks are run.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            reportStartTime();
            StartUpTaskManager.INSTANCE.stopAppTrace();
            StartUpTaskManager.INSTANCE.executeTask();
        }
    }

    /**
     * Runs at most once per process because of the static hasReportStartTime flag. A cold or hot
     * time is reported only when it is positive. The report cache is flushed here only if
     * launchMain has already run, since launchMain flushes it itself.
     */
    private void reportStartTime() {
        if (TimeStatisticsUtils.hasReportStartTime) {
            return;
        }
        //MainActivity冷启动时间
        long cold = TimeStatisticsUtils.INSTANCE.getCalculateTime("cold_start");
        long hot = TimeStatisticsUtils.INSTANCE.getCalculateTime("hot_start");
        if (cold > 0) {
            LogUtils.d(StartUpTaskManager.INSTANCE.getTAG(), "MainActivity冷启动时间：" + cold);
            MemeReporter.getInstance().reportStarTimeEvent(TimeStatisticsUtils.START_APP, "cold_start", cold);
        }

        if (hot > 0) {
            MemeReporter.getInstance().reportStarTimeEvent(TimeStatisticsUtils.START_APP, "hot_start", hot);
        }
        if (hasLaunchManin) {
            MemeReporter.getInstance().flushCacheQueue();
        }
        TimeStatisticsUtils.hasReportStartTime = true;
    }

    private boolean mIsImageClear = false;

    private boolean isOnCreated = false;
    private boolean isOnResume = false;

    private boolean isGameStart = false;

    /**
     * Starts true. Only judgeNeedDelayInit changes it, and only to false, so a later intent
     * without the extra does not turn delayed start back on.
     */
    private boolean delayInit = true;

    /**
     * onDataChanged stores mMyTabUnreadCount, but the badge drawn by updateMyTabUnreadStatus uses
     * only mCustomerServiceUnreadCount.
     */
    private int mMyTabUnreadCount = 0, mCustomerServiceUnreadCount = 0;

    /**
     * Reads the extra with a default of true, so delayInit is switched off only by an explicit
     * false.
     */
    private void judgeNeedDelayInit() {
        if (!getIntent().getBooleanExtra("delayInit", true)) {
            delayInit = false;
        }
    }

    /**
     * Builds the main content. It does nothing if content has already launched, or if the user is
     * neither logged in nor a visitor. In the second case the flag stays false, so a later
     * ISSUE_LOAD_MAIN_ACTIVITY or new intent can try again.
     */
    private void launchMain() {
        LogUtils.i(StartUpTaskManager.INSTANCE.getTAG(), "launchMain");

        //判断启动过，返回
        if (hasLaunchManin) {
            return;
        }

        if (!(UserUtils.isAlreadyLogin() || UserUtils.isVisitorLogin)) {
            return;
        }
        long before = System.currentTimeMillis();
        // The flag is set before any work, so observer callbacks that re-enter launchMain while it
        // runs return at once.
        hasLaunchManin = true;
        mObserverGroup = ObserverGroup.createMainGroup();
        MemeReporter.getInstance().flushCacheQueue();
        // Registers this activity's dialog queue under TAG. Every DialogLevelConfig in this class
        // uses the same name, and onDestroy unregisters it.
        DialogQueueManager.getInstance().register(TAG);

        // Tabs are built before addDataChangeObserver, so handlers that look up tab views find
        // them. The linkme forward below comes after ISSUE_NOTIFY_HANDLE_LINKME_PARAM is
        // registered, so the notification reaches handleLinkeParam.
        handleNonEssentialData();
        initSlidingTab(savedInstanceState);
        initActionItems();

        addDataChangeObserver();
        KefuUtil.INSTANCE.registerUnreadMessageBroadcast(getApplicationContext());
        KefuUtil.INSTANCE.refreshUnreadMessageNotification(getApplicationContext());
        isOnCreated = true;
        if (linkmeMap != null) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NOTIFY_HANDLE_LINKME_PARAM, linkmeMap);
            linkmeMap = null;
        }

        Preferences.edit().putBoolean("user_first_has_login", true).apply();
        judgeJump2Youngth();


        ImAppNotificationManager.init();
        LevelUtils.checkSHowLevelChangeDialog(this);
        checkSHowDiamondRemainDialog();
        // mCurFragment is normally set by pageChangeCallback. If it is already set and visible, it
        // is asked to refresh now that login state is known.
        if (mCurFragment instanceof Updatable && mCurFragment.isVisible()) {
            ((Updatable) mCurFragment).update();
        }

        // Fallback for when the page callback has not fired yet: take the fragment of the pager's
        // current item.
        if (mCurFragment == null) {
            mCurFragment = mTabItems.get(mViewPager.getCurrentItem()).getFragment();
        }

        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_USER_INFO));
        quitFullScreen();

        HuaweiPushIntentUtils.INSTANCE.interceptPush(getIntent());

        // The storage check runs on the IO executor, keeping disk queries off the main thread.
        Manager.instance().executeIO(() -> LowStorgeDialog.Companion.queryStorage(MainActivity.this));

        // Registers this activity as a skin listener tied to its lifecycle. The onSkinLoad and
        // animation callbacks below are driven from there.
        SkinRefreshHelper.INSTANCE.addifeCycle(getLifecycle(), MainActivity.this, true);
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NEW_USER_PARTY_INVITE);

        LowMemoryMonitor.INSTANCE.startMonitorLowMemory();

        long after = System.currentTimeMillis();
        LogUtils.d(GlAsyncViewManager.INSTANCE.getTAG(), "time:"+(after - before));

        GameUtil.updateGamePermission();
    }

    /**
     * 判断未成年人模式
     */
    private void judgeJump2Youngth() {
        // Opens the youth-mode entry screen when the cached user's youth status equals 1. With no
        // cached user or no youth data, nothing happens.
        UserInfo userInfo = UserCache.INSTANCE.getUserInfo();
        if (userInfo != null && userInfo.getYouth() != null && userInfo.getYouth().getStatus() == 1) {
            YoungthModeEntryActivity.Companion.startMe(this);
        }
    }

    /**
     * 配置开启且非64位环境时启动Patrons
     */
    private void startPatrons() {
        // Patrons is started only when the config flag is on and the process is not 64-bit.
        // Otherwise the reason is logged.
        boolean is64 = EnvironmentUtils.is64();
        boolean patronsFlint = PropertiesUtils.getPatrons();
        if (patronsFlint && !is64) {
            LogUtils.i(TAG, "startPatrons");
            Patrons.init(this, null);
        } else {
            LogUtils.i(TAG, "Patrons not run" + "is64:" + is64 + "  patronsFlint:" + patronsFlint + " isApp64:");
        }
    }

    //===================非必要处理=======================================//

    private void handleNonEssentialData() {
        //非必要操作在这里
        Manager.instance().executeMain(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            public void run() {
                if (this.nbsHandler != null) {
                    this.nbsHandler.preRunMethod();
                }
                Application.sApplication.delayInit();
                checkEmotionLoad();
                checkMainDialogLevel();
                long timesMorning = TimeUtils.getTimesMorning();
                // Deletes room private messages by passing the timestamp from
                // TimeUtils.getTimesMorning to the data manager.
                AppDataManager.getInstance(Application.mContext).deleteRoomPrivateMessage(timesMorning);

                //检测push链接状态
                ImHelper.INSTANCE.checkConnStatus(false);

                startPatrons();
                FpsManager.INSTANCE.startMonitorFrameInfo();
                EnvironmentUtils.initUserAddHeaderConfig();
                // When the config turns off webview caching, the stored H5 resources are cleared.
                if (!PropertiesUtils.getWebviewCache()) {
                    H5ResourceManager.INSTANCE.clear(getApplication());
                }
                if (this.nbsHandler != null) {
                    this.nbsHandler.sufRunMethod();
                }
            }
        });
    }

    //=============================START_CHECK_DIALOG===================//
    Boolean hasShowDialog = false;

    /**
     * Starts the startup dialog chain 200ms later, and only for a logged-in user. Order: agreement
     * check, then the update request. When that request completes: youth-mode guide, recall
     * dialog, new-user dialog, streamer agreement check, and finally a coupon status request whose
     * answer reaches onRequestCouponFinish.
     */
    private void checkMainDialogLevel() {
        //检测安装结果
        VersionUtils.checkInstallSuccess();
        if (!UserUtils.checkLogin()) {
            LogUtils.e("mainDialog", "未登录，不触发弹框");
            return;
        }
        if (hasShowDialog) {
            LogUtils.e("mainDialog", "本次冷启已经触发弹框监测了，不再重复监测");
            return;
        }

        //延迟检查优先级弹窗
        Manager.instance().getHandler().postDelayed(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            public void run() {
                if (this.nbsHandler != null) {
                    this.nbsHandler.preRunMethod();
                }
                hasShowDialog = true;
                //检测协议更新
                checkAgreementUpdate();

                DingDingReport.checkFlintLogReport();
                // The later checks hang off onComplete rather than onRequestSuccess, so they
                // depend on the update request finishing. A found update is handed to
                // VersionUtils.checkApkExists.
                checkUpdateDialog(new NetCallBack<UpdateAppResult>() {
                    @Override
                    public void onRequestSuccess(@Nullable UpdateAppResult result) {
                        VersionUtils.checkApkExists(MainActivity.this, result, false, false);
                    }

                    @Override
                    public void onRequestFailure(@Nullable UpdateAppResult result) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        //检测是否可以弹青少年模式引导
                        YoungModeShowUtil.checkYoungMode(MainActivity.this);

                        //召回弹窗
                        checkRealCallDialog();

                        //新人
                        CrmNewActDialog crmNewActDialog = new CrmNewActDialog(MainActivity.this);
                        CrmNewActDialogKt.checkShow(crmNewActDialog);
                        StarAgreementDialog.Companion.checkStarAgree(MainActivity.this);
                        CommandCenter.instance().exeCommand(new Command(CommandID.REQUEST_COUPON_STATUS));
                    }
                });


                if (this.nbsHandler != null) {
                    this.nbsHandler.sufRunMethod();
                }
            }
        }, 200);
    }

    /**
     * 召回弹窗
     */
    private void checkRealCallDialog() {
        // Queues the recall dialog at level 4, but only when the response says both status and
        // firstLogin are true. An empty response or a failed request shows nothing.
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice.class)
                .recallInfo()
                .setTag(TAG)
                .enqueue(new RequestCallback<DataResult<RecallInfoResult>>() {
                    @Override
                    public void onRequestSuccess(DataResult<RecallInfoResult> result) {
                        if (result != null && result.getData() != null) {
                            RecallInfoResult data = result.getData();
                            if (data.getStatus() && data.getFirstLogin()) {
                                DialogLevelConfig levelCfg = new DialogLevelConfig().setActivityName(TAG).setLevel(4);
                                RealCallBackDialog realCallBackDialog = new RealCallBackDialog(MainActivity.this);
                                realCallBackDialog.setRealCallInfo(data);
                                realCallBackDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        // Posting the dismiss message with the same config lets
                                        // DialogQueueManager move on to the next queued dialog.
                                        DialogQueueManager.getInstance().postDismissMessage(levelCfg);
                                    }
                                });
                                DialogQueueManager.getInstance().addQueue(realCallBackDialog, levelCfg);
                            }
                        }
                    }

                    @Override
                    public void onRequestFailure(DataResult<RecallInfoResult> result) {

                    }
                });
    }

    /**
     * A null or empty access token is sent as an empty string. The request reports app version,
     * channel, OS release, brand and device id, and is retried up to 3 times before the callback
     * gets a failure.
     */
    private void checkUpdateDialog(NetCallBack<UpdateAppResult> callBack) {
        String token = UserUtils.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        RetrofitManager
                .getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice.class)
                .updateApp(token,
                        MemeReporter.getInstance().getAppVersionCode(MainActivity.this),
                        EnvironmentUtils.getBusinessChannel(),
                        Build.VERSION.RELEASE,
                        Build.BRAND,
                        SmAntiFraud.getDeviceId())
                .retry(3)
                .setClass(UpdateAppResult.class)
                .enqueue(callBack);
    }

    /**
     * Kept from checkAgreementUpdate so that ISSUE_JS_CLOSE_WEBVIEW_UPDATE can store exactly the
     * agreement version the user accepted.
     */
    @Nullable
    private LoginCheckFlint mLoginCheckFlint;

    /**
     * The last accepted version is stored per user under "agreement_Version" plus the user id,
     * with 1 as the default. A popup is queued at level 1 only if the config version is higher and
     * the session came from auto-login. For example, config 2.0 over stored 1.0 shows it; config
     * 1.0 does not.
     */
    private void checkAgreementUpdate() {
        mLoginCheckFlint = PropertiesUtils.getLoginCheck();
        float checkVersion = Preferences.getFloat("agreement_Version" + UserUtils.getUserId(), 1f);
        if (mLoginCheckFlint != null && mLoginCheckFlint.getAgreement_version() > checkVersion) {
            if (UserUtils.isAutoLogin) {
                DialogLevelConfig levelCfg = new DialogLevelConfig().setActivityName(TAG).setLevel(1).setDuration(0L).setView(getRootView());
                // One helper is created and reused, so the JS agree and disagree handlers in
                // onDataChanged act on the same popup that was queued.
                if (mAgreementHelper == null) {
                    mAgreementHelper = new AgreementPopHelper(this, true);
                }
                DialogQueueManager.getInstance().addQueue(mAgreementHelper, levelCfg);
            }
        }
    }

    private AgreementPopHelper mAgreementHelper;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            // Each case hands the results to PermissionUtils with the permission set it asked for.
            // The callback chooses between proceeding, a toast, or a toast plus the app-settings
            // dialog once the user has picked "don't ask again".
            case REQUEST_CODE_LIVE_PERMISSIONS: {//个人中心进直播间
                PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.LIVE_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        gotoLiveSelf();
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... deniedPermissions) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(deniedPermissions)) + "权限");
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... deniedPermissions) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(deniedPermissions)) + "权限");
                        PermissionUtils.showToAppSettingDialog(MainActivity.this);
                    }
                });
                break;
            }
            case REQUEST_CODE_LOCATION_PERMISSIONS: {//定位权限
                PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.LOCATION_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        // Once location is granted, the user's location is uploaded through the
                        // command center.
                        CommandCenter.instance().exeCommand(new Command(CommandID.UPLOAD_USER_LOCATION));
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... deniedPermissions) {
                        PromptUtils.showToast("要开启定位才能帮你发现离你最近的主播哦");
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... deniedPermissions) {
                        PromptUtils.showToast("要开启定位才能帮你发现离你最近的主播哦");
                        PermissionUtils.showToAppSettingDialog(MainActivity.this);
                    }
                });
                break;
            }
            case REQUEST_CODE_APPLY_STAR_PERMISSIONS: {//申请主播
                PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.APPLY_STAR_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {

                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... deniedPermissions) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(deniedPermissions)) + "权限");
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... deniedPermissions) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(deniedPermissions)) + "权限");
                        PermissionUtils.showToAppSettingDialog(MainActivity.this);
                    }
                });
                break;
            }
            // The support page opens both when permission is granted and after a plain denial.
            // Only the "don't ask again" path stops with a toast and the settings dialog.
            case REQUEST_CODE_KEFU_PERMISSIONS: {//前往客服

                PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.KEFU_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        KefuUtil.enterKefuPage(MainActivity.this, KeyConfig.XIAONENG_GROUP_ID_MAIN);
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... deniedPermissions) {
                        KefuUtil.enterKefuPage(MainActivity.this, KeyConfig.XIAONENG_GROUP_ID_MAIN);
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... deniedPermissions) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(deniedPermissions)) + "权限");
                        PermissionUtils.showToAppSettingDialog(MainActivity.this);
                    }
                });

                break;
            }
            case REQUEST_CODE_KEFU_PERMISSIONS_GONGHUI: {//前往客服

                PermissionUtils.onRequestMorePermissionsResult(this, PermissionUtils.KEFU_PERMISSIONS, new PermissionUtils.PermissionCheckCallBack() {
                    @Override
                    public void onHasPermission() {
                        KefuUtil.enterKefuPage(MainActivity.this, KeyConfig.XIAONENG_GROUP_ID_ZHUBO);
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDown(String... deniedPermissions) {
                        KefuUtil.enterKefuPage(MainActivity.this, KeyConfig.XIAONENG_GROUP_ID_ZHUBO);
                    }

                    @Override
                    public void onUserHasAlreadyTurnedDownAndDontAsk(String... deniedPermissions) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.getPermissionsTip(Arrays.toString(deniedPermissions)) + "权限");
                        PermissionUtils.showToAppSettingDialog(MainActivity.this);
                    }
                });

                break;
            }
            // On success, network info is initialised and a fixed version code is set. Otherwise
            // the user is told to allow the permissions in settings.
            case 1000: {
                if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    EnvironmentUtils.Network.init();
                    EnvironmentUtils.setVersionCode(9958);
                } else {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                }
                break;
            }

            // Resumes splash launching in the fragment hosted in right_fragment, but only when
            // that fragment exists and every permission was granted.
            case 1005: {
                SplashFragment splashFragment = (SplashFragment) getSupportFragmentManager().findFragmentById(R.id.right_fragment);
                if (splashFragment != null && PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    splashFragment.prepareLaunch();
                }
                break;
            }
            // The last case opens the QR scanner when permissions are granted. Without a break it
            // simply falls out of the switch.
            case 1006:{
                if (!PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    PromptUtils.showToast("请到设置中将相关权限设为允许");
                } else {
                    startActivity(new Intent(MainActivity.this,QrScanActivity.class));
                }
            }
        }
    }

    /**
     * 前往个人中心进入直播间
     */
    private void gotoLiveSelf() {
        // Runs the streamer warning check first. A non-negative terminalLastLiveDays shows a
        // warning dialog whose click continues to toRoom; a negative value goes to the room at
        // once.
        UserWarningHelper.checkStarWaring(() -> {
            if (UserCache.INSTANCE.getUserInfo().getTerminalLastLiveDays() >= 0) {
                UserWarningHelper.showWaringDialog(MainActivity.this, UserCache.INSTANCE.getUserInfo().getTerminalLastLiveDays(), (arg0, arg1) -> {
                    toRoom();
                    SensorsDataAutoTrackHelper.trackDialog(arg0, arg1);
                });
            } else {
                toRoom();
            }
            return null;
        }, false);
    }

    /**
     * Opens the user's own room as broadcaster: room id is the user's id, role STAR, is_live
     * false, and the current room type. NEW_TASK is added and a custom enter animation is used.
     */
    private void toRoom() {
        Intent intent = new Intent(MainActivity.this, BroadCastRoomActivity.class);
        intent.putExtra("broadcast_role", UserRole.STAR);
        intent.putExtra("room_id", UserUtils.getUserId());
        intent.putExtra("extension_type", LiveRoomConfigKt.getCURRENT_ROOM_TYPE());
        intent.putExtra("is_live", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        overridePendingTransition(R.anim.v5_dialog_enter, 0);
    }

    /**
     * Observers needed only once main content exists. All of them, and the ones added in onCreate,
     * are removed together by removeObserver(this) in onDestroy.
     */
    private void addDataChangeObserver() {
        DataChangeNotification.getInstance().addObserver(IssueKey.IM_NOTIFY_ACCOUNT_RED_POINT, this, ObserverGroup.getMainGroup());
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_BOTTOM_TABBAR, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SWITCH_MAIN_TAB, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_UPDATE_HOME_BUTTON, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NOTIFY_HANDLE_LINKME_PARAM, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SCROLL_HEAD_MOVE_PRECENT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_UPDATE, this);//协议已经阅读  js通知 去除弹框
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_JS_CLOSE_WEBVIEW_DISAGREE, this);//协议不同意 js通知 去除弹框
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_START, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_GAME_FIGHT_END, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CHAT_UNREADCOUNT, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_CUSTOMER_SERVICE_UNREAD_COUNT, this);//小能客服未读数变化
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_MAINDIALOG_QUEUE, this);//主界面弹窗队列
    }

    /**
     * Sets the home-button state on the tab view at currentPosition. The position must already
     * have a MainTabView from onConfigureTab.
     */
    private void updateHomeTabStatus(boolean show, int currentPosition) {
        MainTabView mainTabView = getMainTab(currentPosition);
        mainTabView.updateHomeTabState(show);
    }

    /**
     * Runs only once the tab layout has more than PAGE_MY tabs (at least 4), so the "my" tab
     * exists. The badge shows the customer-service unread count.
     */
    private void updateMyTabUnreadStatus() {
        if (mSlidingTabLayout != null && mSlidingTabLayout.getTabCount() > PAGE_MY) {
            MainTabView mainTabView = getMainTab(PAGE_MY);

            if (mainTabView == null) {
                return;
            }

            mainTabView.showUnReadCount(mCustomerServiceUnreadCount);
        }
    }

    /**
     * Starts emoticon loading only when it is neither loading nor loaded, so a load that failed
     * earlier is retried here.
     */
    private void checkEmotionLoad() {
        if (!EmotionLoader.instance().isLoading() && !EmotionLoader.instance().isLoadSuccess()) {
            EmotionLoader.instance().load();
        }
    }

    //-----------------------action------------------//
    private void initActionItems() {
        this.hideActionBar();
        delay2initFragment = true;
    }


    /**
     * Tab definitions in PAGE_* order. initTabItems replaces the list; the adapter reads it and
     * bindTabSkinInfo reads titles from it by position.
     */
    private List<TabItem> mTabItems;
    private ViewPager2 mViewPager;

    private TabLayout mSlidingTabLayout;
    private TabLayoutMediator mediator;
    private SlideTabPage2adapter slidingTabPageAdapter;
    /**
     * Fragment of the selected page. It is updated in pageChangeCallback and used by the refresh
     * click and the home-button handler.
     */
    private Fragment mCurFragment;
    public ViewGroup tabBarLayout;
    /**
     * The last runnable posted by onSkinLoad, kept so onDestroy can remove it from the tab bar's
     * handler.
     */
    private Runnable refreshMainTabTask;
    private Bundle savedInstanceState;

    private SVGAImageView tabBgSvgaView;


    /**
     * Swiping is turned off, so pages change only through tabs or ISSUE_SWITCH_MAIN_TAB. The
     * offscreen limit equals the tab count (4), so every tab fragment stays alive once created.
     */
    private void initSlidingTab(Bundle bundle) {
        tabBarLayout = findViewById(R.id.id_bottom_tab_layout);
        initTabItems(bundle);
        mViewPager = findViewById(R.id.main_viewpager);
        mViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        mViewPager.setUserInputEnabled(false);//只能通过点击切换

        slidingTabPageAdapter = new SlideTabPage2adapter(this, mTabItems);
        mViewPager.setOffscreenPageLimit(mTabItems.size());
        mViewPager.setAdapter(slidingTabPageAdapter);
        initTabLayout();

        // The start page comes from ActivityJumpRecord. It is then reset to PAGE_PLAZA, so a
        // requested page applies to this launch only.
        int pageIndex = ActivityJumpRecord.INSTANCE.getMainJumpToPageIndex();
        mViewPager.setCurrentItem(pageIndex, false);
        selectTabRefresh(pageIndex);

        // 做跳转指令的灵活处理，暂时只需设置一次
        ActivityJumpRecord.INSTANCE.setMainJumpToPageIndex(PAGE_PLAZA);
    }

    /**
     * Rebuilds the tab list without a saved bundle and gives it to the existing adapter. It is
     * called after a login that lands on the main screen.
     */
    private void resetTabData() {
        initTabItems(null);
        if (slidingTabPageAdapter != null) {
            slidingTabPageAdapter.resetTabData(mTabItems);
        }
    }

    private void initTabLayout() {
        getResources().getStringArray(R.array.radio_tabs_id);
        mSlidingTabLayout = findViewById(R.id.sliding_tab);

        mViewPager.registerOnPageChangeCallback(pageChangeCallback);

        // The mediator is created with autoRefresh on and smooth scrolling off. Each tab gets a
        // MainTabView carrying its position and skin resources. Tapping the tab's refresh control
        // scrolls the current fragment up, if it supports that, and clears the home-button state.
        mediator = new TabLayoutMediator(mSlidingTabLayout, mViewPager, true, false, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                if (tab != null) {
                    MainTabView view = new MainTabView(MainActivity.this);
                    view.setPos(position);
                    bindTabSkinInfo(position, view);

                    view.setRefreshClickListener(new MainTabView.OnRefreshClickListener() {
                        @Override
                        public void onRefreshObserver(int pos) {
                            if (mCurFragment instanceof OnSlidingUpListener) {
                                ((OnSlidingUpListener) mCurFragment).slidingUp();
                                updateHomeTabStatus(false, pos);
                            }
                        }
                    });
                    tab.setCustomView(view);
                    // Clipping is turned off on the tab's own view so the custom view can draw
                    // beyond its bounds.
                    tab.view.setClipChildren(false);
                }
                isTabLayouInit = true;
            }
        });
        mediator.attach();

        LogUtils.i("mSlidingTabLayout", "" + mSlidingTabLayout.getTabCount());
        // Seeds the badge from the customer-service flow's current value, or 0 when it has none
        // yet, so the badge is right before the first broadcast.
        mCustomerServiceUnreadCount = KefuUtil.INSTANCE.getUnreadMessageNotificationStateFlow().getValue() != null ? KefuUtil.INSTANCE.getUnreadMessageNotificationStateFlow().getValue().getTotalUnreadMessageCount() : 0;
        updateMyTabUnreadStatus();

        // Clipping is turned off through the whole tab hierarchy so selected icons and animations
        // are not cut off. Motion-event splitting is turned off too, so one touch cannot hit two
        // tabs at once.
        findViewGroupEnableClip(mSlidingTabLayout);
        // Selection styling is driven from tab selection. The page change itself is done by the
        // mediator.
        mSlidingTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int selectPosition = tab.getPosition();
                selectTabRefresh(selectPosition);
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // From API 23 the skin-file cleanup waits until the main queue is idle. Returning false
        // removes the idle handler after one run. Older releases start the same cleanup at once.
        // Both run the deletion on the IO executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    Manager.instance().executeIO(() -> {
                        ResourceRemoveManager.INSTANCE.removeSkinFile();
                        ResourceRemoveManager.INSTANCE.removeLocalSkinFile();
                    });
                    return false;
                }
            });
        } else {
            Manager.instance().executeIO(() -> {
                ResourceRemoveManager.INSTANCE.removeSkinFile();
                ResourceRemoveManager.INSTANCE.removeLocalSkinFile();
            });
        }

        isTabLayouInit = true;
    }

    /**
     * Chooses icon and selected-state SVGA paths by page index. Only the PAGE_PLAZA tab reads the
     * skin's show-text flag. Text colours and the title from mTabItems apply to every position.
     * The refresh animation is set only if its skin file exists.
     */
    private void bindTabSkinInfo(int position, MainTabView view) {
        if (position == PAGE_PLAZA) {
            view.setId("A012b036");
            view.setUnSelectRes(SkinManager.INSTANCE.getSkinPath(SkinManager.skinJsonData.getTabbar().getTabbarIndexNormalIcon()));
            view.setSelectSvgaPath(SkinManager.INSTANCE.getSkinPath(SkinManager.skinJsonData.getTabbar().getTabbarIndexSelectedSvga()));
            view.setSelectShowText(SkinManager.skinJsonData.getTabbar().getTabbarIndexContainsText());
        } else if (position == PAGE_MSG) {
            view.setId("A012b007");
            view.setUnSelectRes(SkinManager.INSTANCE.getSkinPath(SkinManager.skinJsonData.getTabbar().getTabbarMessageNormalIcon()));
            view.setSelectSvgaPath(SkinManager.INSTANCE.getSkinPath(SkinManager.skinJsonData.getTabbar().getTabbarMessageSelectedSvga()));
        } else if (position == PAGE_FAV) {
            view.setId("A012b006");
            view.setUnSelectRes(SkinManager.INSTANCE.getSkinPath(SkinManager.skinJsonData.getTabbar().getTabbarFocusNormalIcon()));
            view.setSelectSvgaPath(SkinManager.INSTANCE.getSkinPath(SkinManager.skinJsonData.getTabbar().getTabbarFocusSelectedSvga()));
        } else if (position == PAGE_MY) {
            view.setId("A012b008");
            view.setUnSelectRes(SkinManager.INSTANCE.getSkinPath(SkinManager.skinJsonData.getTabbar().getTabbarMineNormalIcon()));
            view.setSelectSvgaPath(SkinManager.INSTANCE.getSkinPath(SkinManager.skinJsonData.getTabbar().getTabbarMineSelectedSvga()));
        }

        view.setUnSelectTabTextColor(SkinManager.INSTANCE.getSkinColor(SkinManager.skinJsonData.getTabbar().getTabbarNormalTextColor()));
        view.setSelectTabTextColor(SkinManager.INSTANCE.getSkinColor(SkinManager.skinJsonData.getTabbar().getTabbarSelectedTextColor()));
        view.setTitle(mTabItems.get(position).getIconFont());

        String tabFreRefresh = SkinManager.skinJsonData.getTabbar().getTabbarRefreshSvga();
        if (SkinManager.INSTANCE.checkSkinFileExit(tabFreRefresh)) {
            view.setRefreshSvgaPath(SkinManager.INSTANCE.getSkinPath(tabFreRefresh));
        }
    }

    /**
     * Marks tab pos as selected and every other tab as not selected. For the other tabs it also
     * turns off the home-button state, so it does not stay on an inactive tab.
     */
    public void selectTabRefresh(int pos) {
        for (int i = 0; i < mSlidingTabLayout.getTabCount(); i++) {

            MainTabView tabView = getMainTab(i);
            if (tabView != null) {
                if (pos == i) {
                    tabView.setSelect(true);
                } else {
                    tabView.setSelect(false);
                    updateHomeTabStatus(false, i);
                }
            }
        }
    }

    /**
     * Returns null when the tab's custom view is not a MainTabView, for example before
     * onConfigureTab has set one.
     */
    private MainTabView getMainTab(int pos) {
        TabLayout.Tab tab = mSlidingTabLayout.getTabAt(pos);
        View view = tab.getCustomView();
        if (view instanceof MainTabView) {
            return (MainTabView) view;
        }
        return null;
    }

    /**
     * Binds the current skin to each tab again, then reapplies the tab's own selection state so
     * the selected icon is redrawn with the new resources.
     */
    private void refreshMainTab() {
        int count = mSlidingTabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            MainTabView tabView = getMainTab(i);
            if (tabView != null) {
                bindTabSkinInfo(i, tabView);
                tabView.setSelect(tabView.getMSelected());
            }
        }
    }

    /**
     * Works down the tree recursively. Every nested ViewGroup also loses clipping and motion-event
     * splitting.
     */
    private void findViewGroupEnableClip(ViewGroup viewGroup) {
        viewGroup.setClipChildren(false);
        viewGroup.setClipToPadding(false);
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof ViewGroup) {
                ((ViewGroup) childView).setMotionEventSplittingEnabled(false);
                findViewGroupEnableClip((ViewGroup) childView);
            }
        }
    }


    /**
     * The string array radio_tabs_new_text must have at least four entries, because titles are
     * read at the PAGE_* indices. Each TabItem receives the same bundle, which is null when called
     * from resetTabData.
     */
    private void initTabItems(Bundle bundle) {
        mTabItems = new ArrayList<>();
        String[] tab_str_list = getResources().getStringArray(R.array.radio_tabs_new_text);

        mTabItems.add(
                new TabItem(
                        tab_str_list[PAGE_PLAZA],
                        MainPageFragment.class,
                        bundle
                ));

        mTabItems.add(
                new TabItem(
                        tab_str_list[PAGE_MSG],
                        MessageFragment.class,
                        bundle
                ));

        mTabItems.add(
                new TabItem(
                        tab_str_list[PAGE_FAV],
                        FavFragment.class,
                        bundle
                ));

        mTabItems.add(
                new TabItem(
                        tab_str_list[PAGE_MY],
                        MyInfoCenterFragment.class,
                        bundle
                ));

    }

    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap)
            throws NoSuchMethodException {
        // Maps command ids to the public methods below by name. The method names must match these
        // strings and the method signatures must fit the command results, or registration fails
        // with NoSuchMethodException.
        CommandMapBuilder
                .from(this, commandMap)
                .build(CommandID.LOGIN_FINISHED, "onLoginFinish")
                .build(CommandID.LOGOUT, "onLogout")
                .build(CommandID.REQUEST_COUPON_STATUS_FINISH, "onRequestCouponFinish")
                .build(CommandID.SKIP_LOGIN_ACTIVITY, "onSkipLogin");
    }

    /**
     * Acts only after launchMain has run and the login succeeded. It lets the dialog chain run
     * again, checks the invite reward, refreshes role-dependent views, and switches the stream
     * player to the current room when its id is not 0.
     */
    public void onLoginFinish(CommonResult commonResult) {
        isShowFreeze = false;
        if (isOnCreated && commonResult.getResultCode() == ResultCode.SUCCESS) {
            hasShowDialog = false;
            checkMainDialogShowOnResume();
            checkInvitePrize();
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_NEWUSER_ROLE_REFRESHMAIN);
            if (LiveCommonData.getRoomId() != 0) {
                StreamPlayerManager.INSTANCE.getStreamPlayer().switchRoom(String.valueOf(LiveCommonData.getRoomId()));
            }
            LiveEventBus.get("login_success").post(null);
        }
    }

    /**
     * The access token, or an empty string, is sent in both arguments. The request is retried up
     * to 3 times and its result is not used.
     */
    private void checkInvitePrize() {
        String token = UserUtils.getAccessToken();
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice.class)
                .callInvitePrize(token, token)
                .retry(3)
                .enqueue(new NetCallBack<DataResult<Boolean>>() {
                    @Override
                    public void onRequestSuccess(@Nullable DataResult<Boolean> result) {
                    }

                    @Override
                    public void onRequestFailure(@Nullable DataResult<Boolean> result) {

                    }
                });
    }

    /**
     * Nothing happens before main content exists. When resumed, the dialog chain starts now;
     * otherwise needShowDialogOnResume defers it to the next onResume.
     */
    private void checkMainDialogShowOnResume() {
        if (hasLaunchManin) {
            if (isOnResume) {
                checkMainDialogLevel();
            } else {
                needShowDialogOnResume = true;
            }
        }

    }


    /**
     * The coupon dialog is skipped for users in their first 24 hours, for results that are not a
     * CouponListResult, and when this activity is not current or is finishing. Otherwise it is
     * queued at level 9.
     */
    public void onRequestCouponFinish(Object actionResult) {
        // 如果是24小时新人，不弹窗
        if (UserUtils.is24HNewUser()) {
            return;
        }

        if (!(actionResult instanceof CouponListResult) || !ActivityManager.instance().isCurrentActivity(this) || isFinishing()) {
            return;
        }
        CouponListResult couponListResult = (CouponListResult) actionResult;
        if (couponListResult != null) {
            DialogLevelConfig config = new DialogLevelConfig().setActivityName(TAG).setLevel(9);
            CouponDialog couponDialog = new CouponDialog(MainActivity.this, couponListResult, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    DialogQueueManager.getInstance().postDismissMessage(config);
                }
            });
            DialogQueueManager.getInstance().addQueue(couponDialog, config);
        }
    }


    /**
     * Both token arguments carry the current access token. The retain dialog is queued at level 9
     * when the response has show_online set or a day count above 0. A missing body or a failed
     * request shows nothing.
     */
    public void checkSHowDiamondRemainDialog() {
        RetrofitManager.getApiService(APIConfig.getAPIHost_Cryolite_V1(), ApiV1SerVice.class)
                .diamondRetainPopup(UserUtils.getAccessToken(), UserUtils.getAccessToken())
                .setTag(TAG)
                .enqueue(new NetCallBack<DataResult<DiamondRetain>>() {
                    @Override
                    public void onRequestSuccess(@Nullable DataResult<DiamondRetain> result) {
                        if (result == null || result.getData() == null) {
                            return;
                        }

                        if (result.getData().getShow_online() || result.getData().getDay() > 0) {
                            DialogLevelConfig config = new DialogLevelConfig().setActivityName(TAG).setLevel(9);
                            DiamondRetainDialog retainDialog = new DiamondRetainDialog(MainActivity.this, result.getData());
                            retainDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    DialogQueueManager.getInstance().postDismissMessage(config);
                                }
                            });
                            DialogQueueManager.getInstance().addQueue(retainDialog, config);
                        }

                    }

                    @Override
                    public void onRequestFailure(@Nullable DataResult<DiamondRetain> result) {

                    }
                });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent() calls in judgeNeedDelayInit and elsewhere see the new
        // intent instead of the one that created the activity.
        setIntent(intent);

        judgeNeedDelayInit();
        if (!delayInit) {
            findViewById(R.id.laySplash).setVisibility(View.GONE);
            launchMain();
        }

        MobclickLink.handleUMLinkURI(MainActivity.this, intent.getData(), umlinkAdapter);
    }

    /**
     * Selects the first tab. Returns false if the tab layout is not built or has no tabs;
     * startMainActivity then starts a fresh launch.
     */
    public boolean switch2Main() {
        boolean result = false;
        if (mSlidingTabLayout != null && mSlidingTabLayout.getTabCount() > 0) {
            mSlidingTabLayout.selectTab(mSlidingTabLayout.getTabAt(0));
            result = true;
        }
        return result;
    }

    /**
     * Teardown order: the mediator and page callback are released, pending startup tasks are
     * cleared, and the refreshMainTab post from onSkinLoad is removed from the tab bar's handler.
     * The view may already be detached, so the handler can be null.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mediator != null) {
            mediator.detach();
        }
        if (mViewPager != null) {
            mViewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        StartUpTaskManager.INSTANCE.clearAllTask();
        if (tabBarLayout != null) {
            Handler handler = tabBarLayout.getHandler();
            if (handler != null) {
                handler.removeCallbacks(refreshMainTabTask);
            }
        }
        // Reset so that the next MainActivity instance runs launchMain again.
        hasLaunchManin = false;

        SplashFragment splashFragment = (SplashFragment) getSupportFragmentManager().findFragmentById(R.id.right_fragment);
        if (splashFragment != null) {
            // Stops a splash fragment that still exists from jumping to login after this activity
            // has gone.
            splashFragment.setJump2login(false);
        }
        findViewById(R.id.laySplash).setVisibility(View.VISIBLE);

        KefuUtil.INSTANCE.unregisterUnreadMessageBroadcast(getApplicationContext());
        // One call removes every key registered in onCreate and addDataChangeObserver.
        DataChangeNotification.getInstance().removeObserver(this);
        DialogQueueManager.getInstance().unregister(TAG);
    }

    /**
     * Dispatches on the notification key. Most branches cast data directly, so a payload of
     * another type throws ClassCastException, and a null payload throws NullPointerException
     * wherever it is unboxed.
     */
    @Override
    public void onDataChanged(IssueKey key, Object data) {
        if (IssueKey.IM_NOTIFY_ACCOUNT_RED_POINT.equals(key)) {
            mMyTabUnreadCount = (Integer) data;
            updateMyTabUnreadStatus();
        } else if (IssueKey.ISSUE_CHAT_UNREADCOUNT.equals(key)) {
            int Unreadcount = (Integer) data;
            MainTabView tabView = getMainTab(PAGE_MSG);
            tabView.showUnReadCount(Unreadcount);
        } else if (IssueKey.ISSUE_CUSTOMER_SERVICE_UNREAD_COUNT.equals(key)) {
            // Non-Integer payloads count as 0 here. The IM total unread count is then requested
            // again.
            mCustomerServiceUnreadCount = data instanceof Integer ? (Integer) data : 0;

            updateMyTabUnreadStatus();
            ImProviderManager.INSTANCE.getTotalUnReadCount();

        } else if (IssueKey.ISSUE_SWITCH_MAIN_TAB.equals(key)) {
            //切换tab页
            if (mViewPager != null) {
                // ViewPager2 clamps the index to the adapter's range. Jumping without animation
                // also fires pageChangeCallback, which updates mCurFragment.
                int switchTab = (Integer) data;

                mViewPager.setCurrentItem(switchTab, false);
            }

        } else if (IssueKey.ISSUE_UPDATE_HOME_BUTTON.equals(key)) {
            boolean show = (Boolean) data;

            // Position 2 is used while the current fragment is a StarDynamicFragment, and position
            // 0 otherwise.
            int currentPosition;
            if (mCurFragment instanceof StarDynamicFragment) {
                currentPosition = 2;
            } else {
                currentPosition = 0;
            }

            updateHomeTabStatus(show, currentPosition);
        } else if (IssueKey.ISSUE_NOTIFY_HANDLE_LINKME_PARAM.equals(key)) {
            HashMap<String, String> data1 = (HashMap<String, String>) data;
            if (data1 != null) {
                handleLinkeParam(data1);
            }
        } else if (IssueKey.ISSUE_SCROLL_HEAD_MOVE_PRECENT.equals(key)) {
            // On the "my" page, the bar is pushed down by the scroll fraction of its height. For
            // example, 0.5 on a 120px bar gives a bottom margin of −60, hiding half of it. On any
            // other page the margin goes back to 0.
            if (data != null) {
                if (PageSelected == PAGE_MY) {
                    float precent = (Float) data;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabBarLayout.getLayoutParams();
                    params.bottomMargin = (int) -(precent * tabBarLayout.getHeight());
                    tabBarLayout.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tabBarLayout.getLayoutParams();
                    params.bottomMargin = 0;
                    tabBarLayout.setLayoutParams(params);
                }
            }

        } else if (IssueKey.ISSUE_JS_CLOSE_WEBVIEW_UPDATE.equals(key)) {//不显示协议弹框
            // Stores the accepted version for this user, falling back to 1 like the default read
            // in checkAgreementUpdate. commit writes synchronously, so a check that follows sees
            // the new value.
            LoginCheckFlint mLoginCheckFlint = this.mLoginCheckFlint;
            float checkVersion = 1f;
            if (mLoginCheckFlint != null) {
                checkVersion = mLoginCheckFlint.getAgreement_version();
            }
            long userId = UserUtils.getUserId();
            Preferences.edit().putFloat("agreement_Version" + userId, checkVersion).commit();

            if (mAgreementHelper != null) {
                mAgreementHelper.dismissPopWindow();
                mAgreementHelper.agree();

                // A level-1 config matches the one used when the agreement popup was queued, so
                // the queue can move past it.
                DialogLevelConfig levelCfg = new DialogLevelConfig().setActivityName(TAG).setLevel(1);
                DialogQueueManager.getInstance().postDismissMessage(levelCfg);
            }

        } else if (IssueKey.ISSUE_JS_CLOSE_WEBVIEW_DISAGREE.equals(key)) {//协议不同意
            // After a refusal, the popup is shown again over the root view and the agreement page
            // is opened, so the user cannot get past it without agreeing.
            if (mAgreementHelper != null) {
                mAgreementHelper.disagree();
                mAgreementHelper.showPopWindow(getRootView());
                AgreementPopHelper.toUserArgument(this);
            }
        } else if (IssueKey.ISSUE_GAME_FIGHT_START.equals(key)) {
            isGameStart = true;
        } else if (IssueKey.ISSUE_GAME_FIGHT_END.equals(key)) {
            isGameStart = false;
        } else if (IssueKey.ISSUE_LOAD_MAIN_ACTIVITY.equals(key)) {
            launchMain();
        } else if (IssueKey.ISSUE_LIVE_ON_PUSH.equals(key)) {
            if (data != null && data instanceof PushMessage) {
                MessageNotifyUtils.getInstance().showStartLiveNotification((PushMessage) data, MainActivity.this);
            }
        } else if (IssueKey.ISSUE_MAINDIALOG_QUEUE.equals(key)) {
            // Drops this activity's pending dialogs, then runs the dialog chain again at once or
            // on the next resume.
            DialogQueueManager.getInstance().clearQueue(TAG);
            checkMainDialogShowOnResume();
        } else if (IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN.equals(key)) {
            resetTabData();
            GameUtil.updateGamePermission();
        } else if (IssueKey.ISSUE_UMENG_GET_CODE.equals(key)) {

            // Install parameters are fetched from the UMLink SDK after a 2000ms delay on the main
            // looper. Results arrive in umlinkAdapter.onInstall.
            Handler handlerOne = new Handler(Looper.getMainLooper());
            handlerOne.postDelayed(() -> {
                LogUtils.i(TAG, "UMENG 获取新装参数222");
                MobclickLink.getInstallParams((Activity) MainActivity.this, true, umlinkAdapter);
            }, 2000);

        } else if (IssueKey.ISSUE_SHOW_FREEZE_DLG.equals(key)){
            // The freeze flag is cleared only when a non-true event arrives and an access token
            // exists. Without a token it stays set.
            if(data != null && (Boolean) data){
                isShowFreeze = true;
            } else {
                if(UserUtils.hasAccessToken()){
                    isShowFreeze = false;
                }
            }
        }
    }

    /**
     * When the cached user has the new-user coupon flag, the free-draw page is opened and the flag
     * is saved as false, so the page opens only once per flag.
     */
    public static void checkNewUserCoupon() {
        if(UserCache.INSTANCE.getUserInfo() != null && UserCache.INSTANCE.getUserInfo().isNewuserCoupon()) {
            // 检测新用户优惠劵，有则跳转游戏页面，且置为false
            H5JumpActorKt.startBannerActivity("", PropertiesUtils.getAct2339().getNew_draw_free(),false,true, true, false);

            UserInfo userInfo = UserCache.INSTANCE.getUserInfo();
            userInfo.setNewuserCoupon(false);
            UserCache.INSTANCE.setUserInfo(userInfo);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so checkMainDialogShowOnResume defers dialogs while paused. Listeners for the
        // preview switch are told to turn it off.
        isOnResume = false;
        mIsImageClear = true;
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PREVIEW_SWITCH, false);
        if (isFinishing()) {
            SkinRefreshHelper.INSTANCE.clearAllListener();
        }


    }

    /**
     * Set when a dialog check comes in while paused. onResume then re-enables clipping on the
     * tabs, runs the check and clears the flag.
     */
    boolean needShowDialogOnResume = false;

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        LogUtils.i(TAG, "数美：" + SmAntiFraud.getDeviceId());

        super.onResume();
        isOnResume = true;
        if (needShowDialogOnResume) {
            if(mSlidingTabLayout != null) {
                findViewGroupEnableClip(mSlidingTabLayout);
            }
            checkMainDialogLevel();
            needShowDialogOnResume = false;
        }

        NBSAppInstrumentation.activityResumeEndIns();
    }

    /**
     * Routes deep-link parameters by the "page" key: live room, H5 page, recharge or login, and
     * category list. Any other value does nothing. Every start uses the application context, so
     * NEW_TASK is required.
     */
    private void handleLinkeParam(HashMap<String, String> map) {

        if (map != null) {
            String page = map.get("page");
            if ("live".equals(page)) {
                final String roomid = map.get("room_id");
                final Long roomIdValue;
                try {
                    // Long.valueOf throws NumberFormatException for both a missing and a malformed
                    // room_id, so both cases are logged and nothing opens.
                    roomIdValue = Long.valueOf(roomid);
                } catch (NumberFormatException e) {
                    LogUtils.e("Linkme", "invalid room_id: " + roomid);
                    return;
                }
                // The handler is tied to the calling thread's looper. The room is opened 1000ms
                // later.
                Handler hander = new Handler();
                hander.postDelayed(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    public void run() {
                        if (this.nbsHandler != null) {
                            this.nbsHandler.preRunMethod();
                        }
                        Intent intent = new Intent();
                        intent.setClass(BaseApplication.getApplication(), BroadCastRoomActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("room_id", roomIdValue);
                        BaseApplication.getApplication().startActivity(intent);
                        LogUtils.i("Linkme", "live");
                        if (this.nbsHandler != null) {
                            this.nbsHandler.sufRunMethod();
                        }
                    }
                }, 1000);

            } else if ("h5".equals(page)) {
                String h5url = map.get("url");
                String title = map.get("title");
                String title2;
                // A missing title is replaced by the default text so the page always has a
                // heading.
                if (title == null) {
                    title2 = "示例应用";
                } else {
                    title2 = title;
                }
                Intent intent = new Intent(BaseApplication.getApplication(), BannerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("title", title2);
                intent.putExtra("click_url", h5url);
                BaseApplication.getApplication().startActivity(intent);
                LogUtils.i("Linkme", "h5url = " + h5url);
            } else if ("pay".equals(page)) {
                if (UserUtils.isAlreadyLogin()) {
                    AppUtils.entryRechargeActivity(this);
                } else {
                    AppUtils.entryLoginActivity(this);
                }
                LogUtils.i("Linkme", "pay");
            } else if ("category".equals(page)) {
                String category = map.get("category");
                String category_id = map.get("category_id");
                Long categoryIdValue;
                try {
                    // A missing or non-numeric category_id returns before any activity is started.
                    categoryIdValue = Long.valueOf(category_id);
                } catch (NumberFormatException e) {
                    LogUtils.e("Linkme", "invalid category_id: " + category_id);
                    return;
                }
                Intent intent = new Intent(BaseApplication.getApplication(), StarListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("intent_room_type", RoomListType.HOME_LABLE);
                intent.putExtra("intent_star_tag", category);
                intent.putExtra("intent_data", categoryIdValue);
                BaseApplication.getApplication().startActivity(intent);
                LogUtils.i("Linkme", "category=" + category);
            }
        }
    }

    protected void enterLiveRoom(long roomId) {
        // Uses the same id for both id arguments of the room info. The remaining fields are left
        // empty or zero.
        StarRoomInfo starRoomInfo = new StarRoomInfo(true, roomId, roomId, null, "", null, 0, 0, "", 0, 0, 0L, 0, 0, null);
        ShowUtils.enterRoom(this, starRoomInfo, BroadCastRoomActivity.class);
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    private long checkTime = 0;
    private long MIN_INTERVAL_TIME = 60000;

    private long exitTime = 0;


    /**
     * The first press shows a toast and stores the time. A second press within 2000ms exits the
     * app. For example, presses at 10.0s and 11.5s exit, while presses at 10.0s and 12.5s show the
     * toast again.
     */
    @Override
    public void onBackPressed() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            PromptUtils.showLongToast("再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            BaseApplication.exitInMillSeconds(0);
        }
    }

    @Override
    public void finish() {
        // Unregisters the MAIN_ACTIVITY command group before finishing, so the handlers from
        // onLoadCommandMap stop receiving commands.
        CommandCenter.instance().unRegisterCommandMap(GroupID.MAIN_ACTIVITY);
        super.finish();
    }

    public void onLogout() {
        KefuUtil.INSTANCE.resetInitFlag();
        // Logout posts the same "login_success" event as login, so its subscribers refresh in both
        // cases.
        LiveEventBus.get("login_success").post(null);
    }

    public void onSkipLogin() {
        startActivity(new Intent(this, EntryLoginActivity.class));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The state bundle is emptied after the superclass fills it, and its contents are logged
        // first. Together with super.onCreate(null), a recreated activity starts with nothing
        // restored.
        clear(outState);
    }

    private void clear(Bundle outState) {
        if (outState != null) {
            LogUtils.d("main", BundleUtils.bundleBreakdown(outState));
            outState.clear();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        clear(outState);
    }

    /**
     * On each page change: stores the index in PageSelected, tells listeners whether the plaza
     * page is showing, and points mCurFragment at that page's fragment.
     */
    private ViewPager2.OnPageChangeCallback pageChangeCallback=new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            super.onPageSelected(position);
            PageSelected = position;
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_PREVIEW_SWITCH, position == PAGE_PLAZA);
            // 记录当前页面对应的Fragment
            mCurFragment = mTabItems.get(position).getFragment();
            NBSActionInstrumentation.onPageSelectedExit();
        }
        };

    /**
     * False until the pager exists; otherwise compares the pager's current item with position.
     */
    public boolean isCurrentItem(int position) {
        if(mViewPager == null) {
            return false;
        }
        return mViewPager.getCurrentItem() == position;
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();

    }

    /**
     * Extra bottom space for the navigation bar. It stays 0 until setNavBarGap sets it.
     */
    private int navBarMargain = 0;

    /**
     * Applies a new skin: status-bar icon colour, bar height and background animation. The tab
     * rebind is posted to the tab bar so it runs on a later main-thread pass.
     */
    @Override
    public void onSkinLoad() {
        immersionBar().statusBarDarkFont(!SkinManager.skinJsonData.getStatusbarLightStyle()).init();
        String tabBgAnim = SkinManager.skinJsonData.getTabbar().getTabbarBgAnimate();
        updateBottomBarHeight();
        SkinExtKt.playSvga(tabBgAnim, tabBgSvgaView, SkinManager.skinJsonData.getTabbar().getTabbarBgPlayMode());
        // The runnable is kept in refreshMainTabTask so onDestroy can remove it if it has not run
        // yet.
        tabBarLayout.post(refreshMainTabTask = new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            public void run() {
                if (this.nbsHandler != null) {
                    this.nbsHandler.preRunMethod();
                }
                refreshMainTab();
                if (this.nbsHandler != null) {
                    this.nbsHandler.sufRunMethod();
                }
            }
        });

    }

    @Override
    public void onSkinAnimStart() {
        // Skin animation callbacks start, pause and stop the tab bar background animation.
        tabBgSvgaView.startAnimation();
    }

    @Override
    public void onSkinAnimStop() {
        tabBgSvgaView.pauseAnimation();
    }

    @Override
    public void onSKinRelease() {
        tabBgSvgaView.stopAnimation();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is reported to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }


    /**
     * Set when tabs are configured and again at the end of initTabLayout.
     */
    boolean isTabLayouInit = false;

    /**
     * Receives UMLink SDK results. A non-empty user_code, from a link or from install parameters,
     * becomes the invite code for the user-system module and is saved under "INVITE_CODE".
     */
    UMLinkListener umlinkAdapter = new UMLinkListener() {
        @Override
        public void onLink(String s, HashMap<String, String> hashMap) {
            if (!s.isEmpty()) {
                LogUtils.i(TAG, "UMENG onLink: s = [" + s + "]");
            }
            if (!hashMap.isEmpty()) {
                LogUtils.i(TAG, "UMENG onLink: hashMap = [" + hashMap + "]");
                String user_code = hashMap.get("user_code");
                if (user_code != null && !user_code.isEmpty()) {
                    UserSystemModule.inviteCode = user_code;
                    Preferences.edit().putString("INVITE_CODE", user_code).apply();
                }
            }
        }

        @Override
        public void onInstall(HashMap<String, String> hashMap, Uri uri) {
            // Nothing to do when both the map and the URI are empty.
            if (hashMap.isEmpty() && uri.toString().isEmpty()) {
                LogUtils.i(TAG, "UMENG 没有获取到新装参数");
                return;
            }
            if (!hashMap.isEmpty()) {
                LogUtils.i(TAG, "UMENG onInstall: hashMap = [" + hashMap + "]");
                String user_code = hashMap.get("user_code");
                if (user_code != null && !user_code.isEmpty()) {
                    UserSystemModule.inviteCode = user_code;
                    Preferences.edit().putString("INVITE_CODE", user_code).apply();
                }
            }

            if (!uri.toString().isEmpty()) {
                LogUtils.i(TAG, "UMENG onInstall: uri = [" + uri + "]");
                // A non-empty install URI is passed back into handleUMLinkURI, so its parameters
                // arrive later through onLink.
                MobclickLink.handleUMLinkURI((Activity) MainActivity.this, uri, umlinkAdapter);
            }
        }

        @Override
        public void onError(String s) {
            LogUtils.i(TAG, "UMENG onError: s = [" + s + "]");
        }
    };

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();

    }
}
