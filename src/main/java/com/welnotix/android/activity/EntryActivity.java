/*
 * Runs the app's launch screen. Startup waits for the user to accept a privacy agreement, then
 * asks for runtime permissions and prepares launch through LauncherController. It then opens the
 * main screen if the user is logged in with a usable token, or the login screen otherwise. When a
 * cached launch image exists, the screen shows it with a fade-in and a skip countdown, and tapping
 * it can open a web page, a live room or an external link. Delayed work goes through mHandle
 * messages and runnables, and a prepare-launch-complete notification moves straight on only when
 * there is no launch image. Start and ad-tap analytics events are sent along the way.
 */
package com.welnotix.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welnotix.android.Application;
import com.welnotix.android.R;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseActivity;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.LaunchImageData;
import com.welnotix.android.cloudapi.result.StarRoomInfo;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.command.CommonResult;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.helper.LauncherController;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.support.sensors.SensorsConfig;
import com.welnotix.android.support.sensors.SensorsUtils;
import com.welnotix.android.utils.BrandColorManager;
import com.welnotix.android.utils.CommandMapBuilder;
import com.welnotix.android.utils.ImageUtils;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.ShowUtils;
import com.welnotix.android.utils.SpanUtilKt;
import com.welnotix.android.utils.TimeStatisticsUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.widget.AgreementPopHelper;
import com.welnotix.android.widget.LinkMovementClickMethod;
import com.welnotix.android.widget.baseUi.UiAlertDialog;
import com.welnotix.android.framework.widget.dialog.StandardDialog;
import com.welnotix.android.widget.window.FloatWindowManager;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.taobao.sophix.SophixManager;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;

import org.json.JSONObject;

/**
 * Launch activity that acts as an observer of the prepare-launch-complete notification. It is
 * registered in init() and removed in onDestroy().
 */
@NBSInstrumented
@Deprecated
public class EntryActivity extends BaseActivity implements OnDataChangeObserver {

    private static final String TAG = "EntryActivity";

    /**
     * Handler message codes. Each must be distinct so that removeMessages(MESSAGE_DELAY_LAUNCH)
     * cancels only a pending navigation and leaves the other messages alone.
     */
    private static final int MESSAGE_DELAY_LAUNCH = 16;
    private static final int MESSAGE_DELAY_FINISH = 32;
    private static final int MESSAGE_DELAY_UPDATE = 48;
    /**
     * Delay in milliseconds before the first countdown tick, and between later ticks.
     */
    private static final int MESSAGE_DELAY_LAUNCH_TIME = 1000;
    private static final int MESSAGE_DELAY_LAUNCH_TIME_3 = 3000;

    /**
     * Thirty days in milliseconds, which is 2,592,000,000. The 30L forces long arithmetic, because
     * the product is larger than Integer.MAX_VALUE and int arithmetic would overflow.
     */
    private static final long CLEAR_CACHE_INTERVAL = 30L * 24 * 3600 * 1000;
    /**
     * Delay used when posting MESSAGE_DELAY_UPDATE. It starts at 0, so the launch image is shown
     * on the next loop pass, and the handler sets it to 3000 once the image has appeared.
     */
    private int realDelayTime = 0;

    private RelativeLayout mAdvertisingLayout;
    private ImageView mImageView;
    private TextView tvTime;

    /**
     * Fade-in for the launch image layout. It exists only when a launch image with a local path
     * was found, so onDestroy checks it for null.
     */
    private AlphaAnimation appearAnimation;

    /**
     * Launch image chosen by LauncherController in setBackgroundSafely(). When it is null or has
     * an empty local path, there is no ad, and navigation is triggered by the
     * prepare-launch-complete notification instead of the countdown.
     */
    private LaunchImageData mImageData;

    private LauncherController launcherController;
    private boolean mImageClicked = false;

    public static String PROMOTER_ID = "";
    public static String PROMOTER_USER_ID = "";
    public static final String SENSORSDATAAPI_KEY = "com.sensorsdata.analytics.android.sdk.SensorsDataAPI";

    /**
     * Set when an ad asks for a live room while the user is not logged in. onLoginFinished then
     * enters mRoomID instead of the normal next page.
     */
    private boolean toRoom = false;
    private long mRoomID = 0;

    /**
     * Main-thread handler that runs every delayed step of this screen. finish() and onDestroy()
     * clear it, so no step fires after the screen closes.
     */
    private Handler mHandle = new Handler() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message msg) {
            if (nbsHandler != null) {
                nbsHandler.preRunMethod();
            }
            // MESSAGE_DELAY_LAUNCH navigates, MESSAGE_DELAY_FINISH just closes the screen after an
            // ad target has been opened, and MESSAGE_DELAY_UPDATE reveals the launch image.
            if (MESSAGE_DELAY_LAUNCH == msg.what) {
                toNextPage();
            } else if (MESSAGE_DELAY_FINISH == msg.what) {
                finish();
            } else if (MESSAGE_DELAY_UPDATE == msg.what) {
                // Any queued navigation is dropped, so the countdown started by showTime() decides
                // when to leave the screen.
                mHandle.removeMessages(MESSAGE_DELAY_LAUNCH);
                realDelayTime = MESSAGE_DELAY_LAUNCH_TIME_3;

                showTime();
                ImageUtils.loadImageCenterCrop(mImageView, mImageData.getLocalPath(), R.drawable.img_entry_theme_bg, DiskCacheStrategy.NONE);
                LogUtils.i(TAG, "loadImageCenterCrop");
                // Both branches make the image visible. A click handler is attached only when the
                // image has a target value.
                if (StringUtils.isEmpty(mImageData.getGotoVal())) {
                    mImageView.setVisibility(View.VISIBLE);
                } else {
                    mImageView.setVisibility(View.VISIBLE);
                    mImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v);
                            mImageClicked = true;
                            // The tap is reported to analytics before the target is opened.
                            touchAdvertisement();
                            gotoConfigActivity(mImageData);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });

                }
                // The layout fades from transparent to opaque over 1200 ms.
                mAdvertisingLayout.setVisibility(View.VISIBLE);
                mAdvertisingLayout.startAnimation(appearAnimation);
            }
            if (nbsHandler != null) {
                nbsHandler.sufRunMethod();
            }
        }
    };

    /**
     * Starts the skip countdown. The remaining seconds are kept in tvTime's tag as an Integer, and
     * both toNextPage() and the ticking runnable read it from there.
     */
    private void showTime() {
        tvTime.setVisibility(View.VISIBLE);
        String str = "跳过" + " " + 3;
        tvTime.setText(str);
        // Tag 3 with one tick per second gives this trace: 3 becomes 2 at 1 s, 1 at 2 s and 0 at 3
        // s, and the tick at 4 s sees 0 and navigates.
        tvTime.setTag(3);
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Setting the tag to 0 before calling toNextPage() is required. toNextPage returns
                // early while the countdown is visible and non-zero.
                tvTime.setTag(0);
                toNextPage();
                // Clears the pending ticks and messages so that the runnable cannot navigate a
                // second time.
                mHandle.removeCallbacksAndMessages(null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        final Runnable r = new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                int currentTime = (Integer) tvTime.getTag();
                if (currentTime == 0) {
                    toNextPage();
                    // The handler is cleared after navigation, so no tick or queued message runs
                    // afterwards.
                    mHandle.removeCallbacksAndMessages(null);
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                    return;
                }
                currentTime--;
                String str2 = getResources().getString(R.string.entry_time_line) + " " + String.valueOf(currentTime);
                tvTime.setText(str2);
                tvTime.setTag(currentTime);
                // The runnable reschedules itself. It stops only through the zero branch above or
                // when the handler is cleared.
                mHandle.postDelayed(this, 1000);
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        };
        mHandle.postDelayed(r, MESSAGE_DELAY_LAUNCH_TIME);

    }

    /**
     * Starts tracing before anything else so that the timing covers the whole creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        TimeStatisticsUtils.mark("EntryActivityonCreate", "onCreate");
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // When this activity is not the root of its task, the app is already running and this
        // launch is dropped without showing any UI.
        if (!isTaskRoot()) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }


        setContentView(R.layout.layout_entry);
        handleData();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Binds the views first, because showDialog() can go straight on to init() and
     * setBackgroundSafely(), which use them.
     */
    private void handleData() {
        LogUtils.i(TAG, "handleData");
        findView();
        TimeStatisticsUtils.mark("handleData", "startApp");
        showDialog();
        // An intent that only brought an existing task to the front closes this screen.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    private void findView() {
        mImageView = findViewById(R.id.iv_entry_advertising);
        mAdvertisingLayout = findViewById(R.id.layout_advertising);
        tvTime = findViewById(R.id.tv_entry_time);
    }

    /**
     * Runs on the download Manager's executor, off the main thread, and sends the start_app
     * analytics event. Any failure while reading preferences or building the JSON is caught and
     * only printed.
     */
    private void reportInfo() {
        Manager.instance().execute(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                if (nbsHandler != null) {
                    nbsHandler.preRunMethod();
                }
                try {
                    // The version code stays 0 when the package lookup fails, so the guide flag
                    // key then ends in 0.
                    int curVersionCode = 0;
                    try {
                        PackageInfo packageInfo = getPackageManager()
                                .getPackageInfo(getPackageName(), 0);
                        curVersionCode = packageInfo.versionCode;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // The guide flag is stored per version code. On the first start of each
                    // version it reads as true and is cleared here, so later starts read false.
                    boolean showNewGuide = Preferences.getBoolean(
                            "show_main_page_new_guide" + curVersionCode, true);
                    if (showNewGuide) {
                        Preferences
                                .edit()
                                .putBoolean(
                                        "show_main_page_new_guide"
                                                + curVersionCode, false)
                                .commit();
                    }
                    JSONObject properties = new JSONObject();
                    // Reads the analytics SDK's own preferences, under the same name as
                    // SENSORSDATAAPI_KEY. An empty first_start value marks the user as new in the
                    // event.
                    SharedPreferences preferences = Preferences.getSharedPreferences("com.sensorsdata.analytics.android.sdk.SensorsDataAPI");
                    String firstStart = preferences.getString("first_start", "");

                    if (firstStart.equals("")) {
                        properties.put(SensorsConfig.NEW_USER, SensorsConfig.ResultType.YES.getValue());
                    } else {
                        properties.put(SensorsConfig.NEW_USER, SensorsConfig.ResultType.NO.getValue());
                    }
                    // The user id is added only for a positive id, which is taken here to mean a
                    // logged-in user.
                    if (UserUtils.getUserId() > 0) {
                        properties.put("user_memeid", String.valueOf(UserUtils.getUserId()));
                    }
                    SensorsUtils.track("start_app", properties);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (nbsHandler != null) {
                    nbsHandler.sufRunMethod();
                }
            }
        });
    }

    /**
     * @param requestCode 申请码
     * @param permissions 申请的权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1000, the one used in getLaunchPermisstion(), is handled.
        switch (requestCode) {
            case 1000:
                // The request is recorded whatever the result, so later starts skip the system
                // prompt and go straight to prepareLaunch().
                Preferences.edit().putBoolean("LAUNCH_HAS_REQUEST_PERMISSION", true).commit();
                if (PermissionUtils.isPermissionRequestSuccess(grantResults)) {
                    prepareLaunch();
                } else {
                    showRequestDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set when the user is sent to system settings. onResume() then runs the permission step again
     * when the user returns.
     */
    private volatile boolean goRequestPermissions = false;

    /**
     * Shown after a denial. The positive button opens this app's system settings page, and the
     * negative button carries on with the launch without the permissions.
     */
    private void showRequestDialog() {
        StandardDialog dialog = new StandardDialog(this);
        dialog.setContentText(R.string.request_permission_title);
        dialog.setPositiveButtonTextResId(R.string.request_permission_enter);
        dialog.setPositiveButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The package URI makes the settings intent open the details page of this app.
                Uri uri = Uri.fromParts("package", getApplicationContext().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                goRequestPermissions = true;
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.setNegativeButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                prepareLaunch();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        dialog.show();
    }

    /**
     * Maps the LOGIN_FINISHED command to onLoginFinished by its method name. Renaming that method
     * requires changing this string.
     */
    @Override
    protected void onLoadCommandMap(Map<CommandID, Method> commandMap) throws NoSuchMethodException {
        CommandMapBuilder.from(this, commandMap).build(CommandID.LOGIN_FINISHED, "onLoginFinished");
    }

    /**
     * Picks the launch image before the permission step. This lets the ad appear while the
     * permission prompt or launch preparation is still running.
     */
    private void setBackgroundSafely() {
        mImageData = LauncherController.getShouldLaunchImageData();
        LogUtils.i(TAG, "setBackgroundSafely");
        if (mImageData != null && !TextUtils.isEmpty(mImageData.getLocalPath())) {
            LogUtils.i(TAG, "mImageData:" + mImageData.getLocalPath() + " url = " + mImageData.getPicUrl());

            appearAnimation = new AlphaAnimation(0.0f, 1.0f);
            appearAnimation.setDuration(1200);
            // Uses realDelayTime, which is 0 on this first call, so the image is revealed at once.
            mHandle.sendEmptyMessageDelayed(MESSAGE_DELAY_UPDATE, realDelayTime);
        }
        getLaunchPermisstion();
    }

    /**
     * The stored flag is set by onRequestPermissionsResult. Once it is set, the system prompt is
     * never shown again from here.
     */
    private void getLaunchPermisstion() {
        boolean hasRequest = Preferences.getBoolean("LAUNCH_HAS_REQUEST_PERMISSION", false);
        LogUtils.e("Permission", "hasRequest:" + hasRequest);
        TimeStatisticsUtils.mark("getLaunchPermisstion", "startApp");
        if (hasRequest) {
            prepareLaunch();
        } else {
            // The callback runs prepareLaunch() when all four permissions are already granted.
            // Otherwise the system prompt's result arrives in onRequestPermissionsResult with code
            // 1000.
            PermissionUtils.checkAndRequestMorePermissions(this, new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE},
                    1000, new PermissionUtils.PermissionRequestSuccessCallBack() {
                        @Override
                        public void onHasPermission() {
                            prepareLaunch();
                        }
                    });
        }
    }

    /**
     * Clears pending handler work and command mappings before finishing, so a countdown tick or a
     * login command cannot act on a closing screen.
     */
    @Override
    public void finish() {
        mHandle.removeCallbacksAndMessages(null);
        CommandCenter.instance().unRegisterCommandMap(this);
        super.finish();
    }

    /**
     * Removes the observer and stops the animations. The handler is then set to null, so nothing
     * may post to it after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        DataChangeNotification.getInstance().removeObserver(this);
        if (appearAnimation != null) {
            appearAnimation.cancel();
        }
        mHandle.removeCallbacksAndMessages(null);
        mHandle = null;
        if (mAdvertisingLayout != null) {
            mAdvertisingLayout.clearAnimation();

        }
        // Clears the static launch image choice held in LauncherController once this screen is
        // gone.
        LauncherController.launchImageData = null;
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        TimeStatisticsUtils.mark("onResume", "EntryActivityonCreate");
        TimeStatisticsUtils.end(TimeStatisticsUtils.START_APP, 1500, EnvironmentUtils.Config.isTestMode());

        // Reads the intent stored by onNewIntent, so a later bring-to-front also closes the
        // screen.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
        // The user is returning from the settings page opened by showRequestDialog(). The request
        // flag is already stored, so this call goes to prepareLaunch().
        if (goRequestPermissions) {
            getLaunchPermisstion();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the intent makes getIntent() in onResume see the flags of the newest launch.
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Finishes app initialisation and asks LauncherController to prepare the launch. Completion is
     * expected to arrive through onDataChanged.
     */
    private void prepareLaunch() {
        try {
            Application.sApplication.delayInit();
            launcherController.prepareLaunch();
            Manager.instance().executeMain(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    if (nbsHandler != null) {
                        nbsHandler.preRunMethod();
                    }
                    // When this activity is the root, it has no older screens to close. Otherwise
                    // every other activity that is not finishing is closed, which leaves this
                    // entry screen in front.
                    if (isTaskRoot()) {
                        if (nbsHandler != null) {
                            nbsHandler.sufRunMethod();
                        }
                        return;
                    }
                    Collection<Activity> activities = ActivityManager.instance().getActivities();
                    for (Activity activity : activities) {
                        if ((activity instanceof EntryActivity) || activity.isFinishing()) {
                            continue;
                        }
                        activity.finish();
                    }
                    if (nbsHandler != null) {
                        nbsHandler.sufRunMethod();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            onDataChanged(IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE, null);
        }
    }

    @Override
    public void onDataChanged(final IssueKey key, Object value) {
        // With no launch image, any queued navigation is replaced by one immediate message. With a
        // launch image, nothing happens here and the countdown leads to the next page.
        if (IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE.equals(key)) {
            if (mImageData == null || TextUtils.isEmpty(mImageData.getLocalPath())) {
                mHandle.removeMessages(MESSAGE_DELAY_LAUNCH);
                mHandle.sendEmptyMessage(MESSAGE_DELAY_LAUNCH);
            }
        }
    }

    /**
     * Picks the next screen and closes this one. It can be reached from the handler, the
     * countdown, the skip button and onLoginFinished.
     */
    private void toNextPage() {
        SensorsDataAPI.sharedInstance().setServerUrl(APIConfig.getSensorApiHost());
        // In test mode, selectShow() returning true keeps the user on this screen.
        if (EnvironmentUtils.Config.isTestMode()) {
            if (DevicesCache.INSTANCE.getShowFloatingWindow()) {
                FloatWindowManager.showFloatDebugView(this);
            }

            if (launcherController.selectShow()) {
                return;
            }
        }

        Object tag = tvTime.getTag();
        // Holds navigation while the visible countdown still has seconds left. For example, a
        // launch-complete message at second 1, with the tag at 2, returns here and the countdown
        // navigates later.
        if (tvTime.getVisibility() == View.VISIBLE && tag != null && ((Integer) tag) != 0) {
            return;
        }
        Intent intent;
        // Counts as auto-login only when the user is logged in and the access token is still
        // valid. Otherwise the login screen opens with the LoginRecommFragment extra.
        if (UserUtils.isAlreadyLogin() && UserUtils.accessTokenEffective()) {
            UserUtils.setIsAutoLogin(true);
            intent = new Intent(this, MainActivity.class);
        } else {
            UserUtils.setIsAutoLogin(false);
            intent = new Intent(this, EntryLoginActivity.class);
            intent.putExtra(EntryLoginActivity.REPLACEFRAGMENT, "LoginRecommFragment");
        }
        // The screen finishes only after startActivity succeeds. If it throws, the error is
        // printed and the user stays here.
        try {
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens the target of the launch image according to its type. Type 0 opens a web page, type 1
     * opens a live room, and type 3 opens a URI in another app. Each target that opens also closes
     * this screen through MESSAGE_DELAY_FINISH.
     */
    private void gotoConfigActivity(LaunchImageData imageData) {
        mImageClicked = false;

        // Type 0 passes the title and the target as click_url to BannerActivity.
        if (imageData.getGotoType() == 0) {
            if (!StringUtils.isEmpty(imageData.getGotoVal())) {

                Intent intent = new Intent(this, BannerActivity.class);
                intent.putExtra("title", imageData.getTitle());
                intent.putExtra("click_url", imageData.getGotoVal());
                startActivity(intent);

                mHandle.removeMessages(MESSAGE_DELAY_LAUNCH);
                mHandle.sendEmptyMessage(MESSAGE_DELAY_FINISH);
                mImageClicked = true;
            }
        } else if (imageData.getGotoType() == 1) {
            // A type 1 tap does nothing for a logged-out user, and the countdown carries on.
            if (!UserUtils.isAlreadyLogin()) {
                return;
            }
            mImageClicked = true;
            try {
                // A non-numeric value enters no room; the countdown continues as usual.
                mRoomID = Long.parseLong(imageData.getGotoVal());
            } catch (NumberFormatException e) {
                return;
            }

            if (!UserUtils.isAlreadyLogin()) {
                toRoom = true;
            } else {
                // enterLiveRoom already finishes the activity, and finish() clears the handler.
                // The messages posted next are therefore dropped.
                enterLiveRoom(mRoomID);
                mHandle.removeMessages(MESSAGE_DELAY_LAUNCH);
                mHandle.sendEmptyMessage(MESSAGE_DELAY_FINISH);
            }


        } else if (imageData.getGotoType() == 2) {
            if (!StringUtils.isEmpty(imageData.getGotoVal())) {
            }
        } else if (imageData.getGotoType() == 3) {
            if (!StringUtils.isEmpty(imageData.getGotoVal())) {
                // When no app handles the URI, the error is logged and the screen stays on the
                // countdown.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(imageData.getGotoVal()));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    LogUtils.e(e);
                    return;
                }
                mImageClicked = true;
                mHandle.removeMessages(MESSAGE_DELAY_LAUNCH);
                mHandle.sendEmptyMessage(MESSAGE_DELAY_FINISH);
            }
        }
    }

    /**
     * Marks the video channel as a splash entry for analytics, then opens the broadcast room
     * screen for the given id and closes this screen.
     */
    protected void enterLiveRoom(long liveId) {
        SensorsConfig.TEMP_VIDEO_CHANNEL = SensorsConfig.VideoChannelType.SPLASH_ENTER.getValue();
        // The live id fills both id arguments of StarRoomInfo. The other fields are empty or zero.
        ShowUtils.enterRoom(EntryActivity.this, new StarRoomInfo(true, liveId, liveId, null, "",
                null, 0, 0, "", 0, 0, 0, 0, 0, null), BroadCastRoomActivity.class);
        finish();
    }


    /**
     * Sends the touch_advertisement event plus a click track. Analytics errors are caught so that
     * a tap always goes on to open its target.
     */
    private void touchAdvertisement() {
        try {
            JSONObject properties = new JSONObject();
            if (UserUtils.getUserId() > 0) {
                properties.put("user_memeid", String.valueOf(UserUtils.getUserId()));
            }
            SensorsUtils.track("touch_advertisement", properties);
            SensorsAutoTrackUtils.getInstance().clickTrackKotlin(null, "A001b001");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs when the LOGIN_FINISHED command arrives through the command map. A pending room request
     * opens that room; otherwise normal navigation runs, which still waits for any visible
     * countdown.
     */
    public void onLoginFinished(CommonResult result) {
        if (toRoom) {
            enterLiveRoom(mRoomID);
            mHandle.removeMessages(MESSAGE_DELAY_LAUNCH);
            mHandle.sendEmptyMessage(MESSAGE_DELAY_FINISH);
        } else {
            toNextPage();
        }
    }

    /**
     * Returns true when the agreement dialog was shown. Returns false when the user had already
     * agreed and init() ran at once.
     */
    public boolean showDialog() {
        TimeStatisticsUtils.mark("showDialog", "startApp");
        if (Preferences.getBoolean("USER_AGREE_AGREEMENT", false)) {
            init();
            return false;
        }
        // Accepting stores the agreement and starts init(). Rejecting ends the process.
        UiAlertDialog dialog = new UiAlertDialog(this)
                .setPositiveButtonText("同意", (dialog1, which) -> {
                    Preferences.edit().putBoolean("USER_AGREE_AGREEMENT", true).commit();
                    init();
                    SensorsDataAutoTrackHelper.trackDialog(dialog1, which);
                })
                .setMessageTop(12)
                .setPositiveButtonBackground(BrandColorManager.INSTANCE.getBrandColor(22f))
                .setNegativeButtonText("拒绝", (dialog12, which) -> {
                    SophixManager.getInstance().killProcessSafely();
                    SensorsDataAutoTrackHelper.trackDialog(dialog12, which);
                }).setTitleText("个人信息保护指引");
        // The dialog cannot be cancelled, so the user must accept or reject.
        dialog.setCancelable(false);
        dialog.show();
        // The message view is found only after show(), because the dialog's views exist once it is
        // displayed.
        dialog.setMsgHeight(260);
        TextView tvMessage = dialog.findViewById(com.valmenix.rtc.R.id.tvMessage);
        tvMessage.setText(buildMessage());
        // This movement method is what makes the two clickable spans in the message react to taps.
        tvMessage.setMovementMethod(LinkMovementClickMethod.getInstance());
        tvMessage.setGravity(Gravity.LEFT);
        return true;
    }

    /**
     * Must run only after the agreement is accepted. It creates the LauncherController used by
     * prepareLaunch() and toNextPage(), registers for launch completion, and starts reporting and
     * the image and permission flow.
     */
    private void init() {
        TimeStatisticsUtils.mark("init", "startApp");
        launcherController = new LauncherController(this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PREPARE_LAUNCH_COMPLETE, EntryActivity.this);
        reportInfo();
        setBackgroundSafely();
    }

    /**
     * Builds the agreement text. The user agreement and privacy policy titles are clickable spans
     * in the same colour, each opening its document through AgreementPopHelper.
     */
    private SpannableStringBuilder buildMessage() {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append("感谢您使用此APP，欢迎您点击查看")
                .append(SpanUtilKt.getClickSpan("《用户协议》", "#17a6ea", false, view -> {
                    AgreementPopHelper.toUserArgument(this);
                }))
                .append("和").append(SpanUtilKt.getClickSpan("《隐私政策》", "#17a6ea", false, view -> {
                    AgreementPopHelper.toPrivacyAgreement(this);
                })).append("，如您同意，请点击“同意\"并接受我们的服务，感谢您的信任！我们非常重视隐私和个人信息保护。在您使用的过程中，我们可能会对您部分个人信息进行收集、使用和共享。")
                .append("\n")
                .append("1、我们可能会申请系统设备权限收集设备信息、日志信息、用户信息推送和安全风控，并申请存储权限用户下载及缓存相关文件。")
                .append("\n")
                .append("2、我们可能会申请位置权限、用于帮助你在发布的信息中展示位置。")
                .append("\n")
                .append("3、上述权限以及摄像头、麦克风、相册、存储空间、GPS等敏感权限均不会默认或强制开启收集信息。")
                .append("\n")
                .append("4、未经您同意，我们不会出售或出租您的任何信息。")
                .append("\n")
                .append("5、您可以访问、更正、删除个人信息，我们也提供账号注销、投诉方式。");
        return spannableStringBuilder;
    }
    /**
     * Passes each touch event to the gesture instrumentation before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Tracing unit field kept for the tracing engine.
     */
    public NBSTraceUnit _nbs_trace;


    /**
     * The restart, start and stop callbacks report this activity's lifecycle to the
     * instrumentation around the normal callbacks.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }



    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }


}
