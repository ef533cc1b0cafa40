/*
 * Bootstraps the app differently in each of its processes, chosen by process name.
 * attachBaseContext records the context, gives WebView a per-process data directory and registers
 * a lifecycle observer. onCreate runs logging and cache setup everywhere, a one-time light setup
 * in the ":tools" process, and stops every process but the main one before the framework, display
 * and cache setup. Most SDK, push, IM and analytics setup waits for delayInit, which spreads work
 * over main-thread posts, a Manager task and a startup queue. The static mContext, mApplication
 * and sApplication are reassigned along the way, so call order matters.
 */
package com.welnotix.android;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.HttpResponseCache;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.LayoutInflaterCompat;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.startup.AppInitializer;

import butterknife.ButterKnife;

import com.baidu.location.f_2;
import com.welnotix.FrameworkInitializer;
import com.welnotix.android.activity.MainActivity;
import com.welnotix.android.activity.MiddleActivity;
import com.welnotix.android.activity.mobile.room.BroadCastRoomActivity;
import com.welnotix.android.autosize.AutoSizeConfig;
import com.welnotix.android.base.ActivityManager;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.base.CallMonitor;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.EventWapper;
import com.welnotix.android.control.command.Command;
import com.welnotix.android.control.command.CommandCenter;
import com.welnotix.android.control.observer.DataChangeNotification;
import com.welnotix.android.control.observer.IssueKey;
import com.welnotix.android.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.support.im.ImHelper;
import com.welnotix.android.helper.LauncherController;
import com.welnotix.android.hybrid.WebViewUtilKt;
import com.welnotix.android.modules.CommandID;
import com.welnotix.android.optkit.asyncview.GlAsyncViewManager;
import com.welnotix.android.optkit.startup.StartUpTaskManager;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.core.exception.ExceptionReporter;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.storage.abatis.AppDataManager;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.utils.AndroidProcessUtils;
import com.welnotix.android.utils.BitmapHelper;
import com.welnotix.android.utils.DisplayUtils;
import com.welnotix.android.utils.HookWindowUtil;
import com.welnotix.android.utils.MessageNotifyUtils;
import com.welnotix.android.utils.NetConnectStatusManager;
import com.welnotix.android.utils.OneLoginUtils;
import com.welnotix.android.utils.PromptUtils;
import com.welnotix.android.utils.ShortCutUtils;
import com.welnotix.android.utils.TimeStatisticsUtils;
import com.welnotix.android.utils.TypefaceUtils;
import com.welnotix.android.utils.UserUtils;
import com.welnotix.android.utils.ZegoApiManager;
import com.welnotix.android.utils.cache.CacheManager;
import com.welnotix.android.utils.cache.H5ResourceManager;
import com.welnotix.android.utils.constant.ShowConfig;
import com.welnotix.android.utils.crash.CrashHelper;
import com.welnotix.android.utils.hook.UncaughtExceptionHandlerWhitList;
import com.welnotix.android.utils.skin.SkinManager;
import com.welnotix.android.widget.dialog_string.DialogString;
import com.welnotix.rongcloud.provider.ImProviderManager;
import com.microquation.linkedme.android.LinkedME;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.noober.background.BackgroundFactory;
import com.reyun.solar.engine.OnAttributionListener;
import com.reyun.solar.engine.OnInitializationCallback;
import com.reyun.solar.engine.SolarEngineConfig;
import com.reyun.solar.engine.SolarEngineManager;
import com.sensetime.utils.FileUtils;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.sensorsdata.analytics.android.sdk.SensorsDataTrackEventCallBack;
import com.taobao.sophix.SophixManager;
import com.tencent.smtt.sdk.WebView;
import com.umeng.commonsdk.UMConfigure;
import com.youngfeng.snake.Snake;

import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

import tinker.welnotix.android.util.MemeSopHixHelper;

/**
 * Acts as an OnDataChangeObserver only for DOWNLOAD_COMPLETED, which asyncInit registers, so
 * onDataChanged fires only after delayInit has run.
 */
public class Application extends android.app.Application implements OnDataChangeObserver {
    private static final String TAG = Application.class.getSimpleName();

    /**
     * 应用程序上下文
     */
    public static Context mContext;
    /**
     * Assigned early in onCreate, before the process check, so it is set in every process that
     * reaches onCreate.
     */
    public static Application sApplication;
    /**
     * Static per process, so toolsServiceInit does its work at most once in a process however
     * often onCreate reaches it.
     */
    private static boolean hasToolsServiceInit;
    /**
     * Uses the current activity as the inflation context when there is one, else falls back to
     * mContext. The listener makes every asynchronously inflated view pass through
     * BackgroundFactory, then the two layouts are queued for inflation ahead of use.
     */
    public static void prelaodView(){
        Context activity = ActivityManager.instance().getCurrentActivity();
        if(activity==null){
            activity = mContext;
        }
        GlAsyncViewManager.INSTANCE.setInFlateCreateListener((context, inflater) -> {
            BackgroundFactory backgroundFactory = new BackgroundFactory();
            // Only an AppCompatActivity has a delegate, so AppCompat widget substitution is kept
            // only there; other contexts get BackgroundFactory with no intercept factory.
            if(context instanceof AppCompatActivity){
                AppCompatDelegate delegate = ((AppCompatActivity)context).getDelegate();
                backgroundFactory.setInterceptFactory(new LayoutInflater.Factory() {
                    @Override
                    public View onCreateView(String name, Context context, AttributeSet attrs) {
                        return delegate.createView(null,name,context,attrs);
                    }
                });
            }
            // Installs the factory on the inflater GlAsyncViewManager passes in, so it affects
            // only that inflater.
            LayoutInflaterCompat.setFactory2(inflater,backgroundFactory);
        });
        GlAsyncViewManager.INSTANCE.asyncPreloadView(activity, R.layout.fragment_fav);
        GlAsyncViewManager.INSTANCE.asyncPreloadView(activity,R.layout.fragment_main_message);
    }

    public static android.app.Application mApplication;

    /**
     * Created in onCreate (main process) or toolsServiceInit; delayInit and asyncInit call into
     * it, so they need onCreate to have passed the main-process check first.
     */
    private BaseApplication mBaseApplication;

    /**
     * Holds at most the 10 most recent tracked events, reusing the oldest object once full; read
     * as crash context.
     */
    private LinkedList<EventWapper> eventList = new LinkedList<EventWapper>();

    /**
     * Set only at the end of delayInit, so a throw partway through leaves it false and a later
     * call reruns every step.
     */
    private boolean isDelayInit = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        LogUtils.i(TAG, "application : attachBaseContext");
        mContext = base;
        BaseApplication.mContext = base;
        handleWebviewDir();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(ApplicationObserver.INSTANCE);
    }

    /**
     * Queued through StartUpTaskManager by delayInit rather than run inline, so analytics setup is
     * deferred to the startup task scheduler.
     */
    private Runnable sensorRunnable = new Runnable() {
        @Override
        public void run() {
            initSensors();
        }
    };
    @Override
    public void onCreate() {
        NBSAppInstrumentation.attachBaseContextBeginIns(this);
        NBSAppInstrumentation.attachBaseContextEndIns();
        TimeStatisticsUtils.mark("onCreate", TimeStatisticsUtils.START_APP);
        TimeStatisticsUtils.INSTANCE.setReport(true);
        TimeStatisticsUtils.INSTANCE.calculateStartTime("cold_start");
        TimeStatisticsUtils.INSTANCE.calculateStartTime("cold_start_login");
        TimeStatisticsUtils.INSTANCE.calculateStartTime("application_start");
        super.onCreate();

        // Runs in every process, before the process gates, so each one logs to the external files
        // folder.
        setLogPath();
        CacheManager.initCache(mContext);
        sApplication =this;
        if(shouldToolsInit()){
            toolsServiceInit();
        }
        // All processes but the main one stop here, the ":tools" process included, after its own
        // setup above.
        if (!shouldInit()) {
            return;
        }
        StartUpTaskManager.INSTANCE.initTrace(mContext);

        StartUpTaskManager.INSTANCE.startAppTrace();
        EnvironmentUtils.Config.init(mContext);

        // Initialises FrameworkInitializer through App Startup; delayInit later asks for the same
        // component again, and AppInitializer returns the cached instance before initSdk is called
        // on it.
        AppInitializer.getInstance(this)
                .initializeComponent(FrameworkInitializer.class);
        sApplication = this;
        BaseApplication.mContext = mContext;
        BaseApplication.mApplication = sApplication;
        // Reads back the application just stored in BaseApplication.mApplication.
        mApplication = BaseApplication.getApplication();
        mContext = getBaseContext();
        mBaseApplication = new BaseApplication();
        DisplayUtils.init(mContext);
        ShowConfig.initDataFolderPath(mContext);
        Cache.init(mContext);
        ActivityManager.instance();
        TimeStatisticsUtils.mark("onCreateEnd", TimeStatisticsUtils.START_APP);
        NBSAppInstrumentation.applicationCreateBeginIns();
        NBSAppInstrumentation.applicationCreateEndIns();
        //友盟id初始化
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", EnvironmentUtils.getBusinessChannel());
    }

    /**
     * getExternalFilesDir can return null when shared storage is unavailable; the resulting
     * exception is caught and logged, and the log folder is simply not set.
     */
    private void setLogPath() {
        try {
            LogUtils.setLogFileFolder(getExternalFilesDir(null).getPath(), this);
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
        }
    }

    /**
     * Counts suffix calls in the ":tools" process; e.g. the first call gives the suffix
     * "com.welnotix.android:tools1".
     */
    private static int toolsInitCount;

    /**
     * Delay in milliseconds between exitProcess's teardown and the final release and kill steps.
     */
    final public static int KILL_SELF_DELAY = 200;

    /**
     * 在 android p 以后需要处理多进程使用 webview 出现异常
     */
    public static void handleWebviewDir() {
        // setDataDirectorySuffix exists only from API 28, so earlier versions keep the shared
        // directory.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            String processName = getProcessName();
            if (processName.equals(BuildConfig.APPLICATION_ID + ":tools")) {
                ++toolsInitCount;
                WebView.setDataDirectorySuffix(processName +toolsInitCount);
            } else {
                // Every other process uses its own name as the suffix, e.g. the main process gets
                // "com.welnotix.android".
                WebView.setDataDirectorySuffix(processName);
            }
            Log.i("processName","suffix:"+processName);
        } catch (Exception e) {
            // A failure here, such as a suffix set after WebView start, is only printed, so
            // startup carries on.
            e.printStackTrace();
        }
    }
    /**
     * Gives the ":tools" process the subset it needs: environment config, the X5 WebView SDK,
     * display, prompts, version and crash reporting.
     */
    private void toolsServiceInit(){
        Log.i("processName","toolsServiceInit:");
        if(hasToolsServiceInit){
            return;
        }
        mBaseApplication = new BaseApplication();
        mApplication = this;
        // mContext is the application object while EnvironmentUtils and the X5 SDK initialise,
        // then is switched to the base context for what follows.
        mContext = this;
        EnvironmentUtils.Config.init(this);
        WebViewUtilKt.initX5Sdk(this);
        mContext = getBaseContext();
        mBaseApplication.onCreate(this);
        ShowConfig.init(mContext);
        DisplayUtils.init(mContext);
        PromptUtils.init(mApplication);
        initVersion();
        ActivityManager.instance();
        hasToolsServiceInit = true;
    }


    /**
     * Gives "_64" or "_32" from the process ABI, so crash reports split by architecture.
     */
    private String appendAbi() {
        return EnvironmentUtils.is64() ? "_64" : "_32";
    }


    /**
     * Builds the crash-report version string; e.g. 9.58.2 on a 64-bit process gives "9.58.2_64",
     * grow mode makes it "9.58.2_64_quick", and test mode replaces it with "test-debug9.58.2",
     * dropping the ABI.
     */
    private void initVersion() {
        String buglyVersion = BuildConfig.VERSION_NAME;
        buglyVersion += appendAbi();
        if (EnvironmentUtils.Config.isTestMode()) {
            buglyVersion = "test-debug" + BuildConfig.VERSION_NAME;
        }
        if (EnvironmentUtils.Config.isGrowMode()) {
            buglyVersion += "_quick";
        }
        List<String> tags = new ArrayList<>();
        tags.add(EnvironmentUtils.Config.getTinkerBaseApkName());
        // Tags the hot-fix manager with the base APK name before any patch-load check.
        SophixManager.getInstance().setTags(tags);
        EnvironmentUtils.Config.setBuglyVersion(buglyVersion);
        if(!EnvironmentUtils.Config.isTestMode()){
            // The patch-load check runs outside test mode only.
            MemeSopHixHelper.INSTANCE.checkSopHixLoad();
        }
        // Crash reporting starts last so it receives the finished version string.
        CrashHelper.init(buglyVersion);

    }


    /**
     * Runs through Manager.execute, unlike mainInit which uses executeMain, and checks the process
     * again inside the task before doing anything.
     */
    private void asyncInit() {
        Manager.instance().execute(() -> {
            if (!shouldInit()) {
                return;
            }
            //初始化资源包
            H5ResourceManager.init(mContext);
            H5ResourceManager.getCacheList();

			HookWindowUtil.hookWindowManagerGlobal();

            ShowConfig.init(mContext);
            LauncherController.getShouldLaunchImageData();
            //初始化弹窗
            PromptUtils.init(mContext);
            ShowConfig.init(mContext);
            ExceptionReporter.init(mContext,"com.welnotix.android.ExceptionSend");
            // Clears the flag each launch, so the Wi-Fi tip can show again after a restart.
            Preferences.edit().remove("wifi_tip_done").apply();
            DialogString.init(mContext);
            //初始化音效文件
            MessageNotifyUtils.init(mContext);
            TypefaceUtils.init(mContext);
            DataChangeNotification.getInstance().addObserver(IssueKey.DOWNLOAD_COMPLETED, this);
            // Lets BaseApplication end the app through exitProcess.
            mBaseApplication.setExitListener(Application::exitProcess);
            ButterKnife.setDebug(EnvironmentUtils.Config.isTestMode());
            //初始化友盟
            initUmeng();
            //自适应法器
            initAutoSize();
            Snake.init(mApplication);
            initPhotoError();
            FileUtils.checkModleFile(BaseApplication.mContext);

            // Opens the app database last, after the model-file check.
            AppDataManager.getInstance(BaseApplication.mContext).openDataBase();


        });
    }

    /**
     * Notifies ISSUE_UMENG_GET_CODE only after init returns, so observers of that key can rely on
     * the SDK being set up.
     */
    void initUmeng() {
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", EnvironmentUtils.getBusinessChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_UMENG_GET_CODE);
    }


    public void initIM() {
        // IM is not started in test mode.
        if (EnvironmentUtils.Config.isTestMode()) {
            return;
        }
        ImHelper.INSTANCE.init(BaseApplication.getApplication(),
                APIConfig.getImkey(),
                ImProviderManager.INSTANCE.getProviders(),
                ImProviderManager.INSTANCE.getConversationProviders());
    }


    /**
     * These steps are posted to the main thread through executeMain, since the network, call and
     * exception-handler hooks are set up from there.
     */
    private void mainInit() {
        Manager.instance().executeMain(() -> {
            //网络监听初始化
            NetConnectStatusManager.INSTANCE.initNet();
            //来电监听
            CallMonitor.init(mContext);
            //初始化异常捕获
            UncaughtExceptionHandlerWhitList.init();
            try {
                // 128 MB
                HttpResponseCache.install(new File(ShowConfig.getSvgaCacheFolderPath(), "http"), 134217728L);
            } catch (Exception e) {
                LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
            }

        });
    }

    /**
     * On API 24+ installs a VM policy built from a fresh builder, which drops the default file-URI
     * exposure penalty so intents carrying Uri.fromFile, like installApk's, can start.
     */
    private void initPhotoError() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * Must follow onCreate in the main process because it uses mBaseApplication; the flag check
     * makes repeat calls no-ops once a run has finished.
     */
    public void delayInit() {
        LogUtils.d(StartUpTaskManager.INSTANCE.getTAG(), "delayInit");
        if (isDelayInit) return;
        AppInitializer.getInstance(this)
                .initializeComponent(FrameworkInitializer.class).initSdk(this);
        mBaseApplication.onCreate(this);
        //初始化弹窗
        PromptUtils.init(mContext);
        //初始化融云推送
        initRongPush();
        mainInit();
        asyncInit();
        StartUpTaskManager.INSTANCE.addTask(sensorRunnable);
        // Runs for its side effects of saving and setting the channel; the returned id is ignored.
        initUmengChannelId(mContext);


        // 初始化OneLogin sdk
        OneLoginUtils.oneLoginPreGetToken();
        initVersion();
        initIM();
        SkinManager.INSTANCE.startLoadSkin();
        initSolar(this);

        // Caps the async view cache at 10 before init, so the limit applies from the first
        // preload.
        GlAsyncViewManager.INSTANCE.setMaxViewCacheSize(10).init(BaseApplication.getApplication());
        BitmapHelper.INSTANCE.initBitmapHelper(this);
        initLeakCanary();
        isDelayInit = true;
    }

    private void initLeakCanary() {
    }

    /**
     * Sets vendor push channels for the push client, which picks one according to the device
     * maker.
     */
    private void initRongPush() {
        RongPushClient.setPushConfig(new PushConfig.Builder()   //设置推送配置，你也可以在应用的 AndroidManifest.xml 中填写推送配置。
                .enableMiPush("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY") // 开启小米推送
                .enableMeiZuPush("YOUR_MEIZU_PUSH_APP_ID", "YOUR_MEIZU_PUSH_APP_KEY") // 开启魅族推送
                .enableOppoPush("YOUR_OPPO_PUSH_APP_KEY", "YOUR_OPPO_PUSH_APP_SECRET") // 开启OPPO推送
                .enableVivoPush(true) // 开启vivo推送
                .enableHWPush(true)  // 开启华为推送
                .build()
        );

    }

    /**
     * True only when the process name equals the package id; ":tools", ":remote" and other
     * secondary processes get false.
     */
    private boolean shouldInit() {
        String processName = AndroidProcessUtils.getProcessName();
        if (BuildConfig.APPLICATION_ID.equals(processName)) {
            return true;
        }
        return false;
    }

    /**
     * True only for the process named "<package>:tools".
     */
    public static boolean shouldToolsInit(){
        String processName = AndroidProcessUtils.getProcessName();
        if ((BuildConfig.APPLICATION_ID + ":tools").equals(processName)) {
            return true;
        }
        return false;
    }

    /**
     * Scans running processes for the ":remote" one and returns its pid, or -1 when it is absent
     * or the list is null.
     */
    private static int findBaiduServicePid() {
        android.app.ActivityManager myManager = (android.app.ActivityManager) BaseApplication.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        List<android.app.ActivityManager.RunningAppProcessInfo> runningAppProcesses = myManager.getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : runningAppProcesses) {
                // This builds "com.welnotix.android:remote" from APPLICATION_ID.
                String pname = String.format("%s:remote", BuildConfig.APPLICATION_ID);
                if (info != null && pname.equals(info.processName)) {
                    return info.pid;
                }
            }
        }
        return -1;
    }


    /**
     * Sets up deep linking with privacy consent given and MiddleActivity as the handler; any
     * exception is logged and startup continues.
     */
    private void initLinkme() {
        try {
            LinkedME.getInstance(BaseApplication.getApplication(), "YOUR_LINKEDME_KEY");
            LinkedME.getInstance().setImmediate(true);
            LinkedME.getInstance().setPrivacyStatus(true);
            LinkedME.getInstance().setHandleActivity(MiddleActivity.class.getName());
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
        }
    }

    private void initSensors() {
        LogUtils.d(StartUpTaskManager.INSTANCE.getTAG(), "initSensors");
        final SAConfigOptions saConfigOptions = new SAConfigOptions(APIConfig.getSensorApiHost());     //初始化sdk
        // The auto-track flags are OR-ed into one mask: app start, app end, clicks and screen
        // views.
        saConfigOptions.setAutoTrackEventType(SensorsDataAPI.AutoTrackEventType.APP_START | SensorsDataAPI.AutoTrackEventType.APP_END | SensorsDataAPI.AutoTrackEventType.APP_CLICK | SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN)
                .enableLog(false);
        SensorsDataAPI.startWithConfigOptions(BaseApplication.getApplication(), saConfigOptions);
        SensorsAutoTrackUtils.getInstance().addSensorSuperProperties(BuildConfig.VERSION_NAME, UserUtils.getUserId());

        //将房间类名排除
        SensorsDataAPI.sharedInstance().ignoreAutoTrackActivity(BroadCastRoomActivity.class);

        //事件追踪回调
        SensorsDataAPI.sharedInstance().setTrackEventCallBack(new SensorsDataTrackEventCallBack() {
            @Override
            public boolean onTrackEvent(String eventName, JSONObject eventProperties) {
                // Exposure logs and "client_pull_break_time" are not buffered, which keeps
                // frequent events from filling the 10 slots.
                if ("home_exposure_log".equals(eventName)) {
                    return true;
                } else if (!"client_pull_break_time".equals(eventName)) {
                    EventWapper wapper;
                    // Once 10 are held, the oldest is polled and reused; e.g. the eleventh event
                    // overwrites the first and goes to the tail.
                    if (eventList.size() >= 10) {
                        wapper = eventList.poll();
                    } else {
                        wapper = new EventWapper();
                    }
                    wapper.eventName = eventName;
                    wapper.allInfo = eventProperties.toString();
                    wapper.elementId = eventProperties.optString("$element_id");
                    wapper.content = eventProperties.optString("$element_content");
                    wapper.url = eventProperties.optString("$url");
                    eventList.addLast(wapper);
                    // Attaches the latest event to crash data under its event name, so a crash
                    // report shows what the user did last.
                    CrashHelper.setUserCrashMessage(eventName, wapper.toString());
                    LogUtils.i("onTrackEvent", wapper.toString());
                }
                return true;
            }
        });
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }


    /**
     * Turns on custom-fragment support and silences the adaptive sizing library's logging.
     */
    private void initAutoSize(){
        //自适应法器
        AutoSizeConfig.getInstance().setCustomFragment(true).setLog(false);

    }


    /**
     * Stores the business channel in preferences and config and returns it; the manifest key is
     * read only for logging, and a missing metaData bundle raises an exception that falls back to
     * a preset value.
     */
    public static String initUmengChannelId(Context context) {
        String channelId = EnvironmentUtils.getBusinessChannel();
        String appkey;
        Preferences.edit().putString("channel_id", channelId).apply();
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appkey = appInfo.metaData.getString("UMENG_APPKEY");
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
            appkey = "YOUR_UMENG_FALLBACK_APPKEY";
        }
        LogUtils.i("UMENG_APPKEY", "umeng_appkey=" + appkey);

        EnvironmentUtils.Config.setChannel(channelId);
        LogUtils.e("channel_umeng", channelId);
        return channelId;
    }

    /*
     * 退出程序
     */
    public static void exitProcess() {
        if (!Preferences.getBoolean("has_shortcut", false) && !ShortCutUtils.hasShortCut(mContext)) {
            ShortCutUtils.createLaunchShortcut(mContext, MainActivity.class);
            Preferences.edit().putBoolean("has_shortcut", true).apply();
        }

        Preferences.edit().putLong("star_room_id_share_record", 0).apply();

        SolarEngineManager.getInstance().logout();

        Intent intent = new Intent(mContext, f_2.class);
        mContext.stopService(intent);
        com.tencent.mars.xlog.Log.closeLogInstance(mContext.getPackageName());
        CommandCenter.instance().exeCommand(new Command(CommandID.DISCONNECT_IM_SOCKET));
        // The delay gives the IM disconnect command time to go out before the SDK is released and
        // processes are killed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ZegoApiManager.getInstance().releaseSDK();
                // Ends the ":remote" process found by findBaiduServicePid, before the hot-fix
                // manager ends this one.
                android.os.Process.killProcess(findBaiduServicePid());
                SophixManager.getInstance().killProcessSafely();
            }
        }, KILL_SELF_DELAY);
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        if (key.equals(IssueKey.DOWNLOAD_COMPLETED) && value != null) {
            Object[] items = (Object[]) value;
            String fileString = (String) items[1];
            Object flag = items[2];
            if (flag != null && flag instanceof String && flag.equals("apk")) {
                installApk(fileString);
            }
        }
    }

    private void installApk(String apkPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
            // NEW_TASK is required because mContext is not an Activity. Any failure to start the
            // installer is logged.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
        }
    }

    /**
     * Pre-initialises with the key and channel first, then initialises with a config that enables
     * logging; the callback treats code 0 as success and logs any other code.
     */
    private void initSolar(Application context){
        SolarEngineManager.getInstance().preInit(context,"YOUR_SOLAR_APP_KEY");
        SolarEngineManager.getInstance().setChannel(EnvironmentUtils.getBusinessChannel());
        //创建 SolarEngineConfig 对象
        SolarEngineConfig config = new SolarEngineConfig.Builder()
                .isDebugModel(false)
                .logEnabled()
                .build();

        config.setOnAttributionListener(new OnAttributionListener() {
            @Override
            public void onAttributionSuccess(JSONObject attributionPayloadInfo) {
                LogUtils.i("SolarEngine","SolarEngine 归因成功：" + attributionPayloadInfo);
            }

            @Override
            public void onAttributionFail(int errorCode) {

                LogUtils.i("SolarEngine","SolarEngine 归因失败code：" + errorCode);

            }
        });
// 调用初始化 SDK 接口
        SolarEngineManager.getInstance().initialize(context,"YOUR_SOLAR_APP_KEY", config, new OnInitializationCallback() {
            @Override
            public void onInitializationCompleted(int code) {
                if (code == 0) {
                    LogUtils.i("SolarEngine","SolarEngine init success");
                } else {
                    LogUtils.i("SolarEngine","SolarEngine init failure code = " + code);

                }
            }
        });
    }
}
