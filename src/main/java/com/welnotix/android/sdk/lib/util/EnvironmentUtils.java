/*
 * Collects facts about the device, network, storage, distribution channel and bundled build
 * config, and exposes them through static accessors and nested helper classes. init has to run
 * first. It resolves the primary storage path, loads the config assets through Config, builds the
 * shared request-parameter map in GeneralParameters, records the package name, and points
 * AsyncTask's default executor at the app's IO pool. Network caches device identifiers in
 * Preferences and keeps a snapshot of the active connection, which a lazily registered broadcast
 * receiver refreshes. GeneralParameters copies those identifiers when it is built, so any
 * identifier not yet loaded at that moment is missing from the map. Storage derives writable
 * folders and prefers a second external volume when one is found. State lives in static fields,
 * with no locking apart from two synchronized getters.
 */
package com.welnotix.android.sdk.lib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.bytedance.hume.readapk.HumeSDK;
import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.ChannelReader;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.storage.environment.Preferences;
import com.welnotix.android.utils.AppUtils;
import com.welnotix.android.utils.Base64Coder;
import com.welnotix.android.utils.PermissionUtils;
import com.welnotix.android.utils.PrivacyRecodHelp;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.okhttp.utils.IDataPoolHandleImpl;
import com.welnotix.android.utils.file.FileUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前手机环境信息
 */
public class EnvironmentUtils {

    private static final String TAG = "EnvironmentUtils";
    /** Huawei */
    public static String CHANNEL_HUAWEI = "huawei";
    /**
     * Filled by init with the canonical form of the chosen storage root. It stays null until init
     * runs, and getWritablePath builds its fallback folder from it.
     */
    private static String mSDCardPath;
    /**
     * null means the second card has not been resolved yet; an empty string means it was resolved
     * and none was found. getWritablePath relies on that difference so the lookup runs only once.
     */
    private static String mSecondSDCardPath;// 第二个sd卡的目录
    /**
     * Uses the same convention: null means not yet looked up, and an empty string means no second
     * volume or a failed lookup. Otherwise it holds the canonical app folder on the second volume
     * with its trailing files segment removed.
     */
    private static String mSecondSDCardValidFolder;//第二个sd的可用根目录，在该目录上创建app外部的专用目录
    private static String mPackageName;
    private static Context mContext;
    /**
     * Caches the result of getBusinessChannel. While it is non-empty, the Hume, Walle and Config
     * lookups are skipped.
     */
    private static String sChannel;
    public static int versionCode;
    private static AtomicInteger reTryCount = new AtomicInteger(0);
    private static int MAXRETRYCOUNT = 2;
    /**
     * Holds the latest failure text from getWalleChannel or getApkPath. Each failure overwrites
     * it, and it is never cleared after a later success.
     */
    public static String errorChannelMsg = "";
    public static boolean isSupportH265 = false;
    public static void init(Context context) {
        mContext = context;
        // The relative path "sdcard" resolves against the process working directory.
        // Environment.getExternalStorageDirectory is used only when that entry is missing or not
        // writable.
        File file = new File("sdcard");
        boolean validSDCard = file.exists() && file.canWrite();
        if (!validSDCard) {
            file = Environment.getExternalStorageDirectory();
        }
        try {
            // The canonical form resolves symbolic links to the real mount point. If that throws,
            // the unresolved absolute path is kept, so mSDCardPath is never left null after init.
            mSDCardPath = file.getCanonicalPath();
        } catch (Exception e) {
            mSDCardPath = file.getAbsolutePath();
        }
        // Config has to load before the next two steps. The test flag copied into
        // IDataPoolHandleImpl and the version and channel that GeneralParameters.init reads both
        // come from the parsed assets.
        Config.init(context);
        IDataPoolHandleImpl.isTest = Config.isTestMode();
        GeneralParameters.init(context);
        // Set after GeneralParameters.init, which reads the package name from the context
        // directly. Anything calling getPackageName earlier gets null.
        mPackageName = context.getPackageName();
        resetAsyncTaskDefaultExecutor();

        //加载是否保留user-add头的配置
        initUserAddHeaderConfig();
    }

    /**
     * Plain case-sensitive substring test on the build display string.
     */
    public static boolean isFlymeOs() {
        if (Build.DISPLAY.contains("Flyme")) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the public static AsyncTask.setDefaultExecutor by reflection and invokes it with a
     * null receiver because the method is static. Any failure, such as a missing method or the
     * download Manager not being ready, is only printed, and AsyncTask keeps its built-in
     * executor.
     */
    private static void resetAsyncTaskDefaultExecutor() {
        try {
            Method method = AsyncTask.class.getMethod("setDefaultExecutor", Executor.class);
            //AsyncTask默认使用本app的IO线程池
            ThreadPoolExecutor executor = Manager.instance().getIOThreadPoll().getThreadPoolExecutor();
            method.invoke(null, executor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPackageName() {
        return mPackageName;
    }

    public static String getCustomUserAgentExt() {
        // Appends a suffix to the base user agent. With release "11", package "com.x" and process
        // version "2.3.1", the suffix is ", MEME(Android 11, com.x 2.3.1)".
        return AppUtils.getUserAgent(BaseApplication.mContext) + String.format(", MEME(Android %s, %s %s)",
                Build.VERSION.RELEASE, getPackageName(), EnvironmentUtils.Config.getProcessAppVersion());
    }

    /**
     * An empty list means no restriction and returns true. An unknown package name, such as before
     * init, returns false. Entries are comma-separated and trimmed, then matched exactly and
     * case-sensitively. For example, "a.b, com.x" with package com.x matches on the second entry.
     */
    public static boolean isInAllowdPackage(String allowdPackages) {
        if (TextUtils.isEmpty(allowdPackages)) {
            return true;
        }
        String packageName = getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        String[] packages = allowdPackages.split(",");
        if (packages == null) {
            return false;
        }

        // The single-entry branch gives the same answer the loop below would give, just without
        // iterating.
        if (packages.length == 1) {
            return packages[0].trim().equals(packageName);
        }

        for (String allowedPackage : packages) {
            if (allowedPackage.trim().equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 通过抖音的灵犀SDK获取渠道数据
     *
     * @return
     */
    public static String getBusinessChannel() {
        // Fallback chain is the Hume SDK, then the channel block the Walle reader finds in the
        // APK, then the channel_id value from the config asset. Whatever the chain ends with is
        // stored in sChannel, so a non-empty result skips the chain on later calls, while an empty
        // one makes the next call repeat it.
        if (StringUtils.isEmpty(sChannel) && StringUtils.isEmpty(sChannel)) {
            sChannel = HumeSDK.getChannel(BaseApplication.mContext);
            LogUtils.d("channel", "头条分包渠道获取：" + sChannel);
            if (StringUtils.isEmpty(sChannel)) {
                // The Exception is created only to capture the current call stack for the log,
                // showing which caller reached this fallback. It is never thrown.
                LogUtils.d("channel", "美团walle打包渠道获取：" + android.util.Log.getStackTraceString(new Exception()));
                sChannel = getWalleChannel(BaseApplication.mContext);
                LogUtils.d("channel", "美团walle打包渠道获取：" + sChannel);
                if (StringUtils.isEmpty(sChannel)) {
                    // This value comes from the config asset's channel_id entry and is null if the
                    // asset lacked that key or failed to load.
                    sChannel = Config.getChannel();
                    LogUtils.e("channel", "默认渠道获取：" + sChannel);
                    return sChannel;
                }
            }
        }
        LogUtils.i("channel", sChannel);
        return sChannel;
    }


    /**
     * 通过美团的walle渠道信息包获取渠道信息
     *
     * @param cxt
     * @return
     */
    public static String getWalleChannel(Context cxt) {
        // Every failure path records a message in errorChannelMsg and returns null, which lets
        // getBusinessChannel move on to its next source.
        if (cxt == null) {
            errorChannelMsg = "  getWalleChannel context=null  " + android.util.Log.getStackTraceString(new Exception());
            LogUtils.e("channel", errorChannelMsg);
            return null;

        }
        String apkPath = getApkPath(cxt);
        if (TextUtils.isEmpty(apkPath)) {
            errorChannelMsg = "  getWalleChannel apkPath=null";
            LogUtils.e("channel", errorChannelMsg);
            return null;
        }

        // Reads the channel block embedded in the installed APK at sourceDir. The result is null
        // when the APK carries no such block.
        ChannelInfo channelInfo = ChannelReader.get(new File(apkPath));

        if (channelInfo == null) {
            errorChannelMsg = "  getWalleChannel channelInfo=null   apkPath:" + apkPath;
            LogUtils.e("channel", errorChannelMsg);
            return null;
        } else {
            String channel = channelInfo.getChannel();
            LogUtils.i("channel", "getWalleChannel channel=" + channel);
            // The extra key/value pairs are only logged, one per line, for diagnosis. The channel
            // string alone is returned.
            Map<String, String> map = channelInfo.getExtraInfo();
            for (String key : map.keySet()) {
                LogUtils.d("channel", "key= " + key + " and value= " + map.get(key));
            }
            return channel;
        }
    }

    /**
     * Returns the installed APK path from ApplicationInfo.sourceDir. Any Throwable is caught,
     * recorded in errorChannelMsg, and turned into a null return.
     */
    private static String getApkPath(Context context) {
        String apkPath = null;
        try {
            ApplicationInfo app = context.getApplicationInfo();
            if (app == null) {
                errorChannelMsg = "getApkPath applicationInfo=null";
                LogUtils.e("channel", errorChannelMsg);
                return null;
            }
            apkPath = app.sourceDir;
        } catch (Throwable e) {
            errorChannelMsg = android.util.Log.getStackTraceString(e);
            LogUtils.e("channel", errorChannelMsg);
        }
        return apkPath;
    }

    /**
     * 是否需要保留user-add头配置
     */
    private static boolean isUserAddHeader = false;

    /**
     * 获取是否需要保留user-add头配置 是否需要保留user-add头配置
     */
    public static boolean isIsUserAddHeader() {
        return isUserAddHeader;
    }

    /**
     * 从配置文件中加载是否保留user-add头的配置
     */
    public static void initUserAddHeaderConfig() {
        // Copies the flag from PropertiesUtils. init calls it once, and calling it again reloads
        // the value.
        isUserAddHeader = PropertiesUtils.isUseraddHeader();
    }

    /**
     * Set only after registerReceiver succeeds, so a failed registration is attempted again on the
     * next call.
     */
    private static boolean isRegistered = false;
    /**
     * Replaces Network's cached NetworkInfo on every connectivity broadcast. That lets type and
     * isNetWorkAvailable read a snapshot instead of querying the manager each time. It needs
     * Network.mConnectManager to have been set by getConnectManager or Network.init.
     */
    private static final BroadcastReceiver ConnectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Network.mNetworkInfo = Network.mConnectManager.getActiveNetworkInfo();
        }
    };

    /**
     * Takes an immediate snapshot before registering, so readers do not see null until the first
     * broadcast arrives. The receiver is registered on the application context held by
     * BaseApplication.
     */
    static void register() {
        if (!isRegistered) {
            try {
                Network.mNetworkInfo = Network.mConnectManager.getActiveNetworkInfo();
                BaseApplication.mContext.registerReceiver(ConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                isRegistered = true;
            } catch (Exception e) {
                LogUtils.e(TAG, "Failed to register" + e.toString());
            }
        }
    }

    /**
     * Caches device identifiers and the current connection and classifies it. The identifiers come
     * from Preferences first and from system services only when missing, so they persist across
     * restarts.
     */
    public static class Network {

        /**
         * 无效网络
         */
        public static final int NETWORK_INVALID = -1;
        /**
         * 2G无线网络
         */
        public static final int NETWORK_2G = 0;
        /**
         * cmwap
         */
        public static final int NETWORK_WAP = 1;
        /**
         * wifi
         */
        public static final int NETWORK_WIFI = 2;
        /**
         * 3G无线网络
         */
        public static final int NETWORK_3G = 3;
        /**
         * Obtained lazily by getConnectManager, or replaced by Network.init. isMobileDataEnabled
         * and the receiver read it directly.
         */
        private static ConnectivityManager mConnectManager;
        /**
         * Snapshot of the active network, refreshed by register and the broadcast receiver. A null
         * value means no snapshot yet or no active network.
         */
        private static NetworkInfo mNetworkInfo;
        /**
         * These identifiers are empty until init loads them, and an empty value is what triggers a
         * fresh system read.
         */
        private static String mIMEI = "";
        private static String mIMSI = "";
        private static String mWifiMac = "";
        private static String mAndroidId = "";
        /**
         * Cellular class looked up in NETWORK_MATCH_TABLE during init. type returns it for
         * connected networks that match none of the specific branches, and it stays at 0
         * (NETWORK_2G) before init.
         */
        private static int mDefaultNetworkType;
        /**
         * Despite its name, init fills it with Build.MODEL. It stays empty until then.
         */
        private static String mProvidersName = "";
        /**
         * Set once the identifier block finishes without throwing, so telephony and MAC reads
         * happen at most once per process after a success.
         */
        private static boolean isInit = false;

        /**
         * Indexed by the telephony network-type code and giving NETWORK_2G or NETWORK_3G. Codes
         * outside 0..15 are clamped to index 0 by telephonyNetworkType, so they classify as 2G.
         * For example, code 13 maps to NETWORK_3G here.
         */
        private static final int[] NETWORK_MATCH_TABLE = new int[]{
                NETWORK_2G, // 0 NETWORK_TYPE_UNKNOWN
                NETWORK_2G, // 1 NETWORK_TYPE_GPRS
                NETWORK_2G, // 2 NETWORK_TYPE_EDGE
                NETWORK_3G, // 3 NETWORK_TYPE_UMTS
                NETWORK_2G, // 4 NETWORK_TYPE_CDMA
                NETWORK_3G, // 5 NETWORK_TYPE_EVDO_0
                NETWORK_3G, // 6 NETWORK_TYPE_EVDO_A
                NETWORK_2G, // 7 NETWORK_TYPE_1xRTT
                NETWORK_3G, // 8 NETWORK_TYPE_HSDPA
                NETWORK_3G, // 9 NETWORK_TYPE_HSUPA
                NETWORK_3G, // 10 NETWORK_TYPE_HSPA
                NETWORK_2G, // 11 NETWORK_TYPE_IDEN
                NETWORK_3G, // 12 NETWORK_TYPE_EVDO_B
                NETWORK_3G, // 13 NETWORK_TYPE_LTE
                NETWORK_3G, // 14 NETWORK_TYPE_EHRPD
                NETWORK_3G // 15 NETWORK_TYPE_HSPAP
        };

        /**
         * 获取connectManager
         *
         * @return
         */
        public static ConnectivityManager getConnectManager() {
            // Lazy lookup. If it throws, for example because BaseApplication.mContext is null,
            // null is returned and nothing is cached, so the next call tries again.
            if (mConnectManager == null) {
                try {
                    mConnectManager = (ConnectivityManager) BaseApplication.mContext.getSystemService
                            (Context.CONNECTIVITY_SERVICE);
                } catch (Exception e) {
                    return null;
                }
            }
            return mConnectManager;
        }

        /**
         * Returns Build.MODEL once init has run, and an empty string before.
         */
        public static synchronized String getProvidersName() {
            return mProvidersName;

        }

        /**
         * Without an application context the method returns immediately and every cached value
         * keeps its default.
         */
        public static void init() {

            final Context context = BaseApplication.mContext;

            if (context == null) {

                return;
            }

            // Persisted values are loaded first, so later steps only query the system when a value
            // is still missing.
            mIMEI = Preferences.getString("devicekey_imei", "");
            mIMSI = Preferences.getString("DEVICEKEY_IMSIC", "");
            mWifiMac = Preferences.getString("devicekey_mac", "");

            try {
                try {
                if (!isInit) {
                    LogUtils.i("EnvironmentUtils", "init get device info");
                    //必须是初始化时读取设备信息
                    if (mIMEI.isEmpty() || mIMSI.isEmpty()) {
                        TelephonyManager tm = (TelephonyManager) context
                                .getSystemService(Context.TELEPHONY_SERVICE);
                        mIMEI = tm.getDeviceId();
                        // A null from the system is normalised to an empty string, so later
                        // isEmpty checks never see null.
                        mIMEI = mIMEI == null ? "" : mIMEI;
                        //新增隐私字段记录
                        PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("device_imei", mIMEI);
                        // The IMEI is persisted and pushed into the device_id parameter only when
                        // non-empty. The IMSI is persisted even when empty.
                        if (!TextUtils.isEmpty(mIMEI)) {
                            GeneralParameters.parameters().put(GeneralParameters.KEY_DEVICE_ID, mIMEI);
                            Preferences.edit().putString("devicekey_imei", mIMEI).commit();
                        }
                        mIMSI = tm.getSubscriberId();
                        mIMSI = mIMSI == null ? "" : mIMSI;
                        Preferences.edit().putString("DEVICEKEY_IMSIC", mIMSI).commit();
                    }
                    // The MAC is read on a TaskScheduler thread. Until that finishes, wifiMac
                    // returns an empty string, and parameters built meanwhile lack it.
                    if (mWifiMac.isEmpty()) {
                        //异步加载mac地址
                        TaskScheduler.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    WifiManager wifiMan = (WifiManager) context.getSystemService(
                                            Context.WIFI_SERVICE);
                                    WifiInfo wifi = wifiMan.getConnectionInfo();

                                    // getConnectionInfo or the service lookup can fail. The catch
                                    // leaves the previous value, which was empty on this path.
                                    mWifiMac = wifi.getMacAddress();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // An empty result is persisted too. Because the next init still
                                // finds it empty, the MAC read runs again then.
                                mWifiMac = mWifiMac == null ? "" : mWifiMac;
                                //新增隐私字段记录
                                PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("device_mac",
                                        mWifiMac);
                                Preferences.edit().putString("devicekey_mac", mWifiMac).commit();
                            }
                        });
                    }
                }
                // Reached only when the identifier block above completed without throwing.
                isInit = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Defensive second clamp, so an index outside the table falls back to 0 and
                // classifies as 2G.
                int netType = telephonyNetworkType(context);
                if (netType < 0 || netType >= NETWORK_MATCH_TABLE.length) {
                    netType = 0;
                }
                mDefaultNetworkType = NETWORK_MATCH_TABLE[netType];
                // Replaces any manager obtained lazily before and takes a fresh snapshot of the
                // active network.
                mConnectManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                mNetworkInfo = mConnectManager.getActiveNetworkInfo();
                mProvidersName = Build.MODEL;

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Starts from "N/A" and replaces it only when the IMSI begins with one of the listed
         * prefixes. A null IMSI throws inside the try and also yields "N/A".
         */
        private static synchronized String getProvidersName(TelephonyManager tm) {
            String ProvidersName = "N/A";
            try {
                String IMSI = tm.getSubscriberId();
                if (IMSI.startsWith("46000") || IMSI.startsWith("46002")) {
                    ProvidersName = "中国移动";
                } else if (IMSI.startsWith("46001")) {
                    ProvidersName = "中国联通";
                } else if (IMSI.startsWith("46003")) {
                    ProvidersName = "中国电信";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return ProvidersName;

        }

        /**
         * Like imsi and wifiMac below, returns the cached value, which is an empty string until
         * init or the background MAC read supplies one.
         */
        public static String imei() {
            return mIMEI;
        }

        public static String imsi() {
            return mIMSI;
        }

        public static String wifiMac() {
            return mWifiMac;
        }

        /**
         * Lookup order is memory, then the "ANDROID_ID" preference, then Settings.Secure. The
         * value read from Settings is persisted, so later process starts reuse it without querying
         * the system.
         */
        public static String androidId() {
            if (TextUtils.isEmpty(mAndroidId)) {
                String android_id = Preferences.getString("ANDROID_ID", "");
                if (android_id.isEmpty()) {
                    mAndroidId = Settings.Secure.getString(BaseApplication.mContext.getContentResolver(),
                            android.provider.Settings.Secure.ANDROID_ID);
                    //新增隐私字段记录
                    PrivacyRecodHelp.INSTANCE.addPrivacyDetailInfo("device_android",mAndroidId);
                    Preferences.edit().putString("ANDROID_ID", mAndroidId).commit();
                } else {
                    mAndroidId = android_id;
                }
            }
            return mAndroidId;
        }

        public static String getMobileUniqueId() {
            // 32-character MD5 of the MAC followed by the IMEI. The result changes once the
            // asynchronously loaded MAC arrives, so values captured earlier may differ from later
            // ones.
            return SecurityUtils.MD5.get32MD5String(wifiMac() + imei());
        }

        /**
         * Checks run in priority order. A missing manager gives NETWORK_WAP, no connection gives
         * NETWORK_INVALID, Wi-Fi gives NETWORK_WIFI, a mobile link with no default proxy host
         * gives NETWORK_WAP, and anything else gives the cellular class from init.
         */
        public static int type() {
            int type = mDefaultNetworkType;

            if (getConnectManager() == null) {
                return NETWORK_WAP;
            }

            if (mNetworkInfo == null) {
                // Lazily registers the receiver and takes a first snapshot, so later calls see
                // live updates.
                register();
            }
            if (!networkConnected(mNetworkInfo)) {
                type = NETWORK_INVALID;
            } else if (isWifiNetwork(mNetworkInfo)) {
                type = NETWORK_WIFI;
            } else if (isWapNetwork(mNetworkInfo)) {
                type = NETWORK_WAP;
            }

            LogUtils.d(TAG, "networkType:" + type);
            return type;
        }

        /**
         * Labels the cached snapshot rather than querying the manager. Subtypes are matched by
         * literal code, and unmatched ones, including 0, return "null". Code 13 gives "4G" here,
         * while type maps the same code to NETWORK_3G.
         */
        public static String getType() {
            if (mNetworkInfo == null) {
                return "null";
            }

            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return "WIFI";
            } else {
                switch (mNetworkInfo.getSubtype()) {
                    case  /* NETWORK_TYPE_1xRTT= */ 7: // ～ 50-100 kbps
                    case  /* NETWORK_TYPE_CDMA = */ 4: // ～ 14-64 kbps
                    case  /*   NETWORK_TYPE_EDGE = */ 2: // ～ 50-100 kbps
                    case /*    NETWORK_TYPE_GPRS = */ 1: // ～ 100 kbps
                    case  /*   NETWORK_TYPE_IDEN =*/ 11: // ～25 kbps
                        return "2G";
                    case  /*   NETWORK_TYPE_EVDO_0 =*/ 5: // ～ 400-1000 kbps
                    case  /*   NETWORK_TYPE_EVDO_A = */ 6: // ～ 600-1400 kbps
                    case  /*  NETWORK_TYPE_EHRPD=*/ 14: // ～ 1-2 Mbps
                    case  /*   NETWORK_TYPE_EVDO_B= */ 12: // ～ 5 Mbps
                    case  /*  NETWORK_TYPE_HSDPA = */ 8: // ～ 2-14 Mbps
                    case  /*    NETWORK_TYPE_HSPA = */ 10: // ～ 700-1700 Kbps
                    case  /*  NETWORK_TYPE_HSPAP= */ 15: // ≃ 10-20 Mbps
                    case  /*  NETWORK_TYPE_HSUPA= */ 9: // ～ 1-23 Mbps
                    case  /*   NETWORK_TYPE_UMTS = */ 3: // ～ 400-7000 kbps
                        return "3G";
                    case  /*  NETWORK_TYPE_LTE = */ 13: // ～ 10+ Mbps
                    case  /*  NETWORK_TYPE_IWLAN = */ 18:
                    case  /*  NETWORK_TYPE_LTE_CA = */ 19:
                        return "4G";
                    case  /*  NETWORK_TYPE_NR = */ 20:
                        return "5G";
                    default:
                        return "null";
                }
            }
        }

        /**
         * Reads the cached snapshot without registering the receiver. If no snapshot was ever
         * taken, the answer is false.
         */
        public static boolean isNetWorkAvailable() {
            if (getConnectManager() == null) {
                return false;
            }

            boolean connected = false;
            try {
                connected = networkConnected(mNetworkInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return connected;
        }

        public static String ipv4() {
            return ipAddress(true);
        }

        public static String ipv6() {
            return ipAddress(false);
        }

        private static boolean isIPv4Address(String input) {
            if (TextUtils.isEmpty(input)) {
                return false;
            }
            try {
                String[] components = input.split("\\.");
                if (components.length != 4) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        /**
         * Walks interfaces and their addresses in enumeration order and returns the first
         * non-loopback address of the requested family. It returns an empty string when none
         * matches or when enumeration fails, which includes a null interface list.
         */
        private static String ipAddress(boolean useIPv4) {
            try {
                Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                while (en.hasMoreElements()) {
                    NetworkInterface intf = en.nextElement();
                    Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                    while (enumIpAddr.hasMoreElements()) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            String ipAddress = inetAddress.getHostAddress();
                            boolean isIPv4 = isIPv4Address(ipAddress);
                            if (useIPv4 == isIPv4) {
                                return ipAddress;
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "";
        }

        /**
         * The raw code is clamped to NETWORK_TYPE_UNKNOWN (0) when it falls outside
         * NETWORK_MATCH_TABLE.
         */
        private static int telephonyNetworkType(Context context) {
            TelephonyManager tel = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int networkTypeId = tel.getNetworkType();
            if (networkTypeId < 0 || networkTypeId >= NETWORK_MATCH_TABLE.length) {
                networkTypeId = TelephonyManager.NETWORK_TYPE_UNKNOWN;
            }
            return networkTypeId;
        }

        /**
         * 是否已经连接网络
         *
         * @param info NetworkInfo
         * @return boolean
         * @see android.net.ConnectivityManager#EXTRA_NETWORK_INFO
         * @see android.net.NetworkInfo
         */
        private static boolean networkConnected(NetworkInfo info) {
            return info != null && info.isConnected();
        }

        /**
         * This helper and the two below dereference info, so callers invoke them only after
         * networkConnected has ruled out null.
         */
        private static boolean isMobileNetwork(NetworkInfo info) {
            return info.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        /**
         * Classified as WAP only when the link is mobile and Proxy.getDefaultHost returns an empty
         * value.
         */
        private static boolean isWapNetwork(NetworkInfo info) {
            return isMobileNetwork(info) && StringUtils.isEmpty(Proxy.getDefaultHost());
        }

        private static boolean isWifiNetwork(NetworkInfo info) {
            return info.getType() == ConnectivityManager.TYPE_WIFI;
        }

        /**
         * Calls the hidden getMobileDataEnabled method by reflection on the manager's runtime
         * class. Any failure, including a manager not yet obtained, leaves the result false.
         */
        public static boolean isMobileDataEnabled() {
            boolean isMobileDataEnable = false;
            try {
                Class<?> cmClass = Class.forName(mConnectManager.getClass().getName());
                Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
                method.setAccessible(true); // Make the method callable
                // get the setting for "mobile data"
                isMobileDataEnable = (Boolean) method.invoke(mConnectManager);
            } catch (Exception e) {
            }
            return isMobileDataEnable;
        }
    }

    public static class Storage {
        private static final String TTPOD_NAME_IN_LOWER_CASE = "ttpod";

        /**
         * 判断外存是否可写
         *
         * @return true 外存 mounted 并且 可写 , 否则 false
         */
        public static boolean isExternalStorageWritable() {
            // If querying the state throws, state stays null and the method reports not writable.
            String state = null;
            try {
                state = Environment.getExternalStorageState();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                return true;
            }
            return false;
        }

        /**
         * 判断外存是否写入权限
         *
         * @return true 外存是否写入权限 ,只是权限,没有读取能力 否则 false
         */
        public static boolean isExternalStorageWritePermissionEnable() {
            return PermissionUtils.checkPermission(BaseApplication.mContext,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        /**
         * 判断外存是否有读写权限
         *
         * @return true 同时拥有外存写入和读取权限 否则 false
         */
        public static boolean isExternalStorageWriteReadPermissionEnable() {
            return (PermissionUtils.checkPermission(BaseApplication.mContext,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && PermissionUtils.checkPermission(BaseApplication.mContext,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE));
        }

        /**
         * 判断外存是否可读
         *
         * @return true 外存存在并且可读 否则 false
         */
        public static boolean isExternalStorageReadable() {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)
                    || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
                return true;
            }
            return false;
        }

        /**
         * 返回某个目录对应的剩余空间
         *
         * @param path File
         * @return long
         */
        public static long getUsableSpace(File path) {
            // Uses File.getUsableSpace where available. Otherwise it multiplies StatFs block size
            // by available blocks after widening both to long: 4096 × 1,000,000 gives
            // 4,096,000,000, which is beyond the int range.
            if (SDKVersionUtils.hasGingerbread()) {
                return path.getUsableSpace();
            }
            final StatFs stats = new StatFs(path.getPath());
            return (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
        }

        /**
         * 外部缓存目录 ,一般为 ${sd}/Android/data/${packageName}/cache/
         *
         * @param context Context
         * @return File or null
         */
        public static File getExternalCacheDir(Context context) {
            // Prefers the context's external cache dir and otherwise builds the same layout under
            // the external storage root. The mkdirs result is ignored, and the directory is
            // returned only if it exists afterwards.
            if (context == null) {
                return null;
            }
            File file = null;
            if (SDKVersionUtils.hasFroyo()) {
                file = context.getExternalCacheDir();
            }
            if (file == null) {
                final String cacheDir = "/Android/data/" + context.getPackageName()
                        + "/cache/";
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath() + cacheDir);
            }
            file.mkdirs();
            if (file.isDirectory()) {
                return file;
            }
            return null;
        }

        /**
         * 获取存储卡路径
         *
         * @return
         */
        public static String getSDCardPath() {
            return mSDCardPath;
        }

        /**
         * 获取有效的cache路径
         *
         * @param context
         * @return
         */
        public static String getCachePath(Context context) {
            // External cache is used only when storage is mounted and the directory could be
            // created. Otherwise the internal cache path is returned.
            File extendedCacheDir = null;
            if (isExternalStorageWritable()) {
                extendedCacheDir = getExternalCacheDir(context);
            }
            if (extendedCacheDir != null) {
                return extendedCacheDir.getAbsolutePath();
            }
            return context.getCacheDir().getAbsolutePath();
        }

        public static boolean isWritablePath(Context context, String path) {
            // Probes writability for real rather than trusting canWrite alone. It picks the first
            // unused numeric name, then creates and deletes it. For example, if entries 0 and 1
            // exist, it probes path/2.
            File dir = new File(path);
            //可写
            if (dir.canWrite()) {
                //找一个不存在的测试文件名，尝试创建
                int index = 0;
                String testFilePath = path + File.separator;
                boolean checkRoot = false;
                while (true) {
                    checkRoot = FileUtils.INSTANCE.fileExists(testFilePath + index);
                    if (!checkRoot) {
                        break;
                    }
                    index++;
                }

                File createFile = FileUtils.INSTANCE.createFile(testFilePath + index);
                if (createFile != null) {
                    //删除测试文件
                    createFile.delete();
                    return true;
                }
            }
            return false;
        }

        /**
         * 这是一个使用频率很高的接口，请注意性能
         * 有第二张sd卡则使用第二张sd卡，否则使用主存储卡
         *
         * @param context
         * @return
         */
        public static String getWritablePath(Context context) {
            // A resolved-but-absent second card leaves an empty string, which is non-null, so the
            // lookup runs only on the first call.
            if (mSecondSDCardPath == null) {
                //初始化外部存储路径
                getSecondSdCardPath(context);
            }
            // 没有第二张sd卡，使用主存储卡
            if (StringUtils.isEmpty(mSecondSDCardPath) || !FileUtils.INSTANCE.exists(mSecondSDCardPath)) {
                // Fallback is the primary root plus the TTPOD_NAME_IN_LOWER_CASE folder, for
                // example mSDCardPath + "/ttpod".
                return mSDCardPath + File.separator + TTPOD_NAME_IN_LOWER_CASE;
            } else {
                // From KitKat on, the app folder on the second volume is returned, for example
                // "/storage/card/Android/data/com.x". Earlier versions get "/storage/card/ttpod"
                // instead.
                if (SDKVersionUtils.hasKitKat()) {
                    return mSecondSDCardValidFolder;
                } else {
                    return mSecondSDCardPath + File.separator + TTPOD_NAME_IN_LOWER_CASE;
                }
            }
        }

        /**
         * 获取第二个sd卡的app根目录
         *
         * @param context
         * @return
         */
        private static String getSecondSdCardAppFolder(Context context) {

            if (mSecondSDCardValidFolder != null) {
                return mSecondSDCardValidFolder;
            }

            // getExternalFilesDirs lists the primary volume first. Index 1, when present and
            // non-null, is taken as the second card.
            File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
            if (dirs != null && dirs.length >= 2 && dirs[1] != null) {
                try {
                    // "/storage/card/Android/data/com.x/files" becomes
                    // "/storage/card/Android/data/com.x". replaceAll removes every occurrence of
                    // the separator plus "files", not only the last one.
                    mSecondSDCardValidFolder = dirs[1].getCanonicalPath().replaceAll(File.separator + "files", "");
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Guarantees a non-null value after an IOException, so callers never repeat
                    // the lookup.
                    if (mSecondSDCardValidFolder == null) {
                        mSecondSDCardValidFolder = "";
                    }
                }
            } else {
                mSecondSDCardValidFolder = "";
            }
            return mSecondSDCardValidFolder;
        }

        /*
         * 获取第二个sd卡的根目录
         */
        private static String getSecondSdCardPath(Context context) {
            if (mSecondSDCardValidFolder == null) {
                getSecondSdCardAppFolder(context);
            }

            if (mSecondSDCardPath != null) {
                return mSecondSDCardPath;
            }

            if (StringUtils.isEmpty(mSecondSDCardValidFolder)) {
                mSecondSDCardPath = "";
                return mSecondSDCardPath;
            }

            StringBuffer sb = new StringBuffer();
            sb.append(File.separator)
                    .append("Android")
                    .append(File.separator)
                    .append("data")
                    .append(File.separator)
                    .append(mPackageName);
            mSecondSDCardPath = mSecondSDCardValidFolder.replaceAll(sb.toString(), "");
            return mSecondSDCardPath;
        }
    }

    /**
     * Builds the common request parameters once at init, keeps them in a shared map plus a JSON
     * copy, and refreshes only the network type on each read.
     */
    public static class GeneralParameters {
        public static final String KEY_APP_VERSION = "v";
        public static final String KEY_ROM_VERSION = "splus";
        public static final String KEY_ROM_FINGER_PRINTER = "rom";
        public static final String KEY_APP = "app";
        public static final String KEY_PLATFORM_ID = "s";
        public static final String KEY_MACHINE_ID = "mid";
        public static final String KEY_UID = "uid";
        public static final String KEY_CHANNEL_ID = "f";
        public static final String KEY_DEVICE_ID = "device_id";
        public static final String KEY_NETWORK_TYPE = "net";
        public static final String KEY_SERVICE_TYPE = "st";
        public static final String KEY_ACTIVE = "active";
        public static final String KEY_IMSI = "imsi";
        public static final String KEY_MAC = "mac";
        public static final String KEY_WIFI_MAC = "hid";
        public static final String KEY_OPENUDID = "openudid";
        private static final String ANDROID_PLATFORM = "200";
        private static final String ACTIVE_FLAG_FILE = "flag";

        /**
         * Keys are the KEY_ constants. Values are Strings, except active and net, which are
         * Integers.
         */
        private static HashMap<String, Object> mParameters = new HashMap<String, Object>();
        /**
         * Built once at the end of init. After that, only its net entry is refreshed, by
         * jsonParameter.
         */
        private static JSONObject mJsonParameter;

        public static void init(Context context) {
            try {
                //wifiMac转换隐私字段
                String wifiMac = Network.wifiMac().replaceAll("[-:]", "");
                mParameters.put(KEY_WIFI_MAC, SecurityUtils.TEA.encrypt(wifiMac));
                String uid = Network.imei();
                uid = StringUtils.isEmpty(uid) ? wifiMac : uid;
                // uid falls back from IMEI to the stripped MAC, then to the stored "device_id"
                // preference. A random UUID is used as that preference's default and is not saved
                // here, so it can differ between runs.
                uid = StringUtils.isEmpty(uid) ? Preferences.getString("device_id", UUID.randomUUID().toString()) : uid;
                mParameters.put(KEY_UID, uid);
                // Values are URL-encoded here because parameter joins them into a query string
                // without further encoding. A space in the model becomes "+".
                mParameters.put(KEY_MACHINE_ID, URLEncoder.encode(Build.MODEL, "UTF-8"));
                mParameters.put(KEY_IMSI, URLEncoder.encode(Network.imsi(), "UTF-8"));
                mParameters.put(KEY_PLATFORM_ID, "s" + ANDROID_PLATFORM);
                mParameters.put(KEY_ROM_VERSION, URLEncoder.encode(
                        Build.VERSION.RELEASE + '/' + Build.VERSION.SDK_INT, "UTF-8"));
                mParameters.put(KEY_ROM_FINGER_PRINTER, URLEncoder.encode(Build.FINGERPRINT, "UTF-8"));
                mParameters.put(KEY_APP_VERSION, "v" + Config.getAppVersion());
                mParameters.put(KEY_CHANNEL_ID, Config.getChannel());
                // Stored as 1 only on the run that first creates the flag file, and as 0 on every
                // later run.
                mParameters.put(KEY_ACTIVE, isActive(context) ? 1 : 0);
                // Placeholder value. parameters and jsonParameter overwrite it with the current
                // network type.
                mParameters.put(KEY_NETWORK_TYPE, 0);
                // KEY_APP gets the last package segment: "com.x.music" gives "music".
                final List<String> packageNames = StringUtils.splitToStringList(context.getPackageName(), ".");

                int packageCount = packageNames.size();
                if (packageCount > 0) {
                    mParameters.put(KEY_APP, packageNames.get(packageCount - 1));
                }
                String mac = Network.wifiMac();
                mParameters.put(KEY_MAC, mac);
                String deviceId = Network.imei();
                // device_id falls back from IMEI to the raw MAC, with separators kept here, and
                // then to the Android ID.
                deviceId = StringUtils.isEmpty(deviceId) ? mac : deviceId;
                deviceId = StringUtils.isEmpty(deviceId) ? EnvironmentUtils.Network.androidId() : deviceId;
                mParameters.put(KEY_DEVICE_ID, deviceId);
                mJsonParameter = new JSONObject(mParameters);
            } catch (Exception e) {
                LogUtils.e(TAG, android.util.Log.getStackTraceString(e));
            }
        }

        public static String getPlatformId() {
            return (String) mParameters.get(KEY_PLATFORM_ID);
        }

        public static String getAppVersion() {
            return (String) mParameters.get(KEY_APP_VERSION);
        }

        /**
         * Returns an empty string instead of null when the key is missing or empty.
         */
        public static String getDeviceId() {
            Object id = mParameters.get(KEY_DEVICE_ID);
            if (null != id && !TextUtils.isEmpty(id.toString())) {
                return id.toString();
            }
            return "";
        }

        public static String getMac() {
            return (String) mParameters.get(KEY_MAC);
        }

        public static String getFromId() {
            return (String) mParameters.get(KEY_CHANNEL_ID);
        }

        public static void setKeyChannelId(String channelId) {
            mParameters.put(KEY_CHANNEL_ID, channelId);
        }

        /**
         * Returns the live map rather than a copy, so callers that modify it change what every
         * other caller sees.
         */
        public static HashMap<String, Object> parameters() {
            mParameters.put(KEY_NETWORK_TYPE, Network.type());
            return mParameters;
        }

        /**
         * Joins the entries as key=value pairs with '&', for example "s=s200&uid=…". HashMap
         * iteration order is not fixed, so the parameter order can vary.
         */
        public static String parameter() {
            final StringBuilder builder = new StringBuilder();
            final HashMap<String, Object> params = parameters();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(entry.getKey()).append('=').append(entry.getValue());
            }
            return builder.toString();
        }

        /**
         * Refreshes the network type on the JSON object built at init and returns that same
         * instance.
         */
        public static JSONObject jsonParameter() {
            try {
                mJsonParameter.put(KEY_NETWORK_TYPE, Network.type());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return mJsonParameter;
        }

        /**
         * Reads device_id from the preference file named after the package plus "_dna" and
         * Base64-encodes it. It returns an empty string when that preference file is unavailable.
         */
        public static String getDna() {
            String dna = "";
            SharedPreferences sp = Preferences.getSharedPreferences(EnvironmentUtils.getPackageName() + "_dna");
            if (null != sp) {
                dna = sp.getString(KEY_DEVICE_ID, "");
                dna = Base64Coder.encodeString(dna);
            }
            return dna;
        }

        /**
         * Tests whether the flag file exists by opening it. On failure it creates an empty flag
         * and returns true, so only the first call per app data directory reports true.
         */
        private static boolean isActive(Context context) {
            boolean isFirst;
            try {
                openPrivateFile(context, ACTIVE_FLAG_FILE);
                isFirst = false;
            } catch (Exception e) {
                createPrivateFile(context, ACTIVE_FLAG_FILE);
                isFirst = true;
            }
            return isFirst;
        }

        /**
         * Opening the file for output creates it empty, and the stream is closed right away. An
         * open failure is only printed, so the next isActive call returns true again.
         */
        private static void createPrivateFile(Context context, String fileName) {
            OutputStream os = null;
            try {
                os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                closeStream(os);
            }
        }

        /**
         * Throws FileNotFoundException when the file is absent. That exception is the signal
         * isActive relies on.
         */
        private static void openPrivateFile(Context context, String fileName)
                throws FileNotFoundException {
            InputStream is = context.openFileInput(fileName);
            closeStream(is);
        }

        private static void closeStream(Closeable stream) {
            if (stream == null) {
                return;
            }
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads key/value settings from two XML assets through XmlUtils and keeps them in static
     * fields. A debug config from DevicesCache can override three flags.
     */
    public static class Config {
        private static final String TAG = "Config";
        private static final String ASSET_PATH_CONFIG = "config";
        private static final String ASSET_TINKER_CONFIG = "tinker_config";
        private static final String XML_ATTRIBUTE_VALUE_TINKER_PATCH = "tinker_patch";
        private static final String XML_ATTRIBUTE_VALUE_APP_VERSION = "app_version";
        private static final String XML_ATTRIBUTE_VALUE_APP_GREY_VERSION = "app_grey_version";
        private static final String XML_ATTRIBUTE_VALUE_URL_PRINT_ENABLE = "url_print_enable";
        private static final String XML_ATTRIBUTE_VALUE_CHANNEL_ID = "channel_id";
        private static final String XML_ATTRIBUTE_VALUE_VERSION_NAME = "version_name";
        private static final String XML_ATTRIBUTE_VALUE_TEST_MODE = "test_mode";
        private static final String XML_ATTRIBUTE_VALUE_AUTO_TEST_ADDRESS = "auto_test_mode";
        private static final String XML_ATTRIBUTE_VALUE_LOG_ENABLE = "log_enable";
        private static final String XML_ATTRIBUTE_VALUE_XIAOMI_LOGIN_HIDDEN = "xiaomi_login_hidden";
        private static final String XML_ATTRIBUTE_VALUE_GROW_MODE = "grow_mode";
        private static final String XML_ATTRIBUTE_VALUE_APP_ID = "app_id";

        private static String mAppVersion = "";
        private static String mAppGreyVersion = "";
        private static String mVersionName = "";
        private static String mChannel = "";
        private static boolean mUrlPrintEnable;
        private static boolean mTestMode;
        /**
         * Defaults to true, unlike the other flags, and parseConfig keeps that default when the
         * key is absent.
         */
        private static boolean mLogEnable = true;
        private static boolean mInitialized;
        private static boolean mXiaomiLoginHidden;
        private static Map<String, String> mConfigMap;
        private static Map<String, String> mTinkerConfigMap;
        private static Boolean isGrow = false;
        private static final int RADIX_16 = 16;

        /**
         * parseConfig overwrites this with the asset value, which may be null. getAppId turns an
         * empty or null value back into "release".
         */
        private static String appId = "release";
        /**
         * buglyVersion
         */
        private static String mBuglyVersion = "";
        private static String mTinkerPatch = "";
        private static boolean autoChooseTest;

        public static String getBuglyVersion() {
            return mBuglyVersion;
        }

        public static void setBuglyVersion(String mBuglyVersion) {
            Config.mBuglyVersion = mBuglyVersion;
        }

        public static boolean isAutoChooseTest() {
            return autoChooseTest;
        }

        public static boolean isGrowMode() {

            // In test mode getAppId returns "test", so only the grow_mode flag can make this true.
            return isGrow || getAppId().equals("grow");
        }

        public static String getAppId() {
            if (isTestMode()) {
                return "test";
            }
            if (TextUtils.isEmpty(appId)) {
                return "release";
            } else {
                return appId;
            }
        }

        public static void init(Context context) {
            initConfig(context);
        }

        public static Map<String, String> getConfigMap() {
            return mConfigMap;
        }

        /**
         * The config asset is read first, then the tinker asset. If the first read throws, the
         * tinker values stay empty. The finally block closes whichever stream was opened last.
         */
        private static void initConfig(Context context) {
            InputStream inputStream = null;
            try {
                inputStream = context.getAssets().open(ASSET_PATH_CONFIG);
                mConfigMap = XmlUtils.parseStringResources(inputStream);
                parseConfig();
                inputStream.close();
                inputStream = context.getAssets().open(ASSET_TINKER_CONFIG);
                mTinkerConfigMap = XmlUtils.parseStringResources(inputStream);
                parseTinkerConfig();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Missing string keys leave the matching fields null, while booleans fall back to their
         * defaults. A debug config from DevicesCache, when present, overrides the test, URL-print
         * and log flags.
         */
        private static void parseConfig() {
            try {
                mAppVersion = mConfigMap.get(XML_ATTRIBUTE_VALUE_APP_VERSION);
                mAppGreyVersion = mConfigMap.get(XML_ATTRIBUTE_VALUE_APP_GREY_VERSION);
                mVersionName = mConfigMap.get(XML_ATTRIBUTE_VALUE_VERSION_NAME);
                mUrlPrintEnable = parseBoolean(mConfigMap.get(XML_ATTRIBUTE_VALUE_URL_PRINT_ENABLE), false);
                mTestMode = parseBoolean(mConfigMap.get(XML_ATTRIBUTE_VALUE_TEST_MODE), false);
                mLogEnable = parseBoolean(mConfigMap.get(XML_ATTRIBUTE_VALUE_LOG_ENABLE), true);
                mXiaomiLoginHidden = parseBoolean(mConfigMap.get(XML_ATTRIBUTE_VALUE_XIAOMI_LOGIN_HIDDEN), false);
                mChannel = mConfigMap.get(XML_ATTRIBUTE_VALUE_CHANNEL_ID);
                autoChooseTest = parseBoolean(mConfigMap.get(XML_ATTRIBUTE_VALUE_AUTO_TEST_ADDRESS), false);
                isGrow = parseBoolean(mConfigMap.get(XML_ATTRIBUTE_VALUE_GROW_MODE), false);
                appId = mConfigMap.get(XML_ATTRIBUTE_VALUE_APP_ID);

                DebugUtils.Config debugConfig = DevicesCache.INSTANCE.getDebugConfig();
                if (debugConfig != null) {
                    mTestMode = debugConfig.test_mode;
                    mUrlPrintEnable = debugConfig.url_print_enable;
                    mLogEnable = debugConfig.log_enable;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.i(TAG, "AppVersion:" + mAppVersion);
            LogUtils.i(TAG, "mAppGreyVersion:" + mAppGreyVersion);
            LogUtils.i(TAG, "VersionName:" + mVersionName);
            LogUtils.i(TAG, "UrlPrintEnable:" + mUrlPrintEnable);
            LogUtils.i(TAG, "TestMode:" + mTestMode);
            LogUtils.i(TAG, "LogEnable:" + mLogEnable);
            LogUtils.i(TAG, "isGrow:" + isGrow);
            LogUtils.i(TAG, "autoChooseTest:" + autoChooseTest);
            LogUtils.i(TAG, "appId:" + appId);
        }

        private static void parseTinkerConfig() {
            try {
                mTinkerPatch = mTinkerConfigMap.get(XML_ATTRIBUTE_VALUE_TINKER_PATCH);

            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.i(TAG, "mTinkerPatch:" + mTinkerPatch);
        }

        /**
         * Updates both this field and the shared parameter map, so later parameter calls carry the
         * new channel.
         */
        public static void setChannel(String channel) {
            mChannel = channel;
            GeneralParameters.setKeyChannelId(channel);
        }

        public static String getChannel() {
            return mChannel;
        }

        public static String getAppVersion() {
            return mAppVersion;
        }

        public static String getAppGreyVersion() {
            return mAppGreyVersion;
        }

        /**
         * Falls back to "1.0.0" when the version is empty or at most 12 characters long. Otherwise
         * it drops the last 13 characters. A 20-character value keeps its first 7, and a
         * 13-character value yields an empty string.
         */
        public static String getProcessAppVersion() {
            String version = "1.0.0";
            if (!StringUtils.isEmpty(mAppVersion)) {
                int index = mAppVersion.length() - 12;
                if (index > 0) {
                    version = mAppVersion.substring(0, index -1);
                }
            }
            return version;
        }

        public static String getVersionName() {
            // Reads the parsed map on every call rather than using the mVersionName field.
            return mConfigMap.get(XML_ATTRIBUTE_VALUE_VERSION_NAME);
        }

        public static boolean isXiaomiLoginHidden() {
            return mXiaomiLoginHidden;
        }

        public static boolean isTestMode() {
            return mTestMode;
        }

        public static String getTinkerPatchName() {
            return mTinkerPatch;
        }

        public static String getTinkerBaseApkName() {
            // A patch name ending in "-patch.7zip" loses that suffix: "app-1.2-patch.7zip" gives
            // "app-1.2". Any other name is returned unchanged.
            if (TextUtils.isEmpty(mTinkerPatch) || !mTinkerPatch.endsWith("-patch.7zip")) {
                return mTinkerPatch;
            } else {
                return mTinkerPatch.split("-patch.7zip")[0];
            }
        }

        private static int optInt(String nptr) {
            return parseInt(nptr, 0);
        }

        /**
         * Accepts a "#" or "0x" prefix for hex. "#ff" gives 255, "0x1A" gives 26 and "42" gives
         * 42. Values are parsed as long and then narrowed, so "#FFFFFFFF" gives -1. Parse
         * failures, including null input, return the default.
         */
        private static int parseInt(String nptr, int defaultValue) {
            try {
                String s = nptr.trim();
                if (s.startsWith("#")) {
                    return (int) Long.parseLong(s.substring(1), 16);
                }

                if (s.startsWith("0x") || s.startsWith("0X")) {
                    return (int) Long.parseLong(s.substring(2), 16);
                }
                return (int) Long.parseLong(s);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return defaultValue;
        }

        private static boolean parseBoolean(String nptr, boolean defaultValue) {
            // Matching is case-insensitive. null and any other text return the default.
            if ("false".equalsIgnoreCase(nptr)) {
                return false;
            }

            if ("true".equalsIgnoreCase(nptr)) {
                return true;

            }
            return defaultValue;
        }
    }


    public static boolean is64() {
        // Compares only the primary ABI with "arm64-v8a", so any other primary ABI returns false.
        if (getAbi().equals(armeabi_v8a)) {
            return true;
        }
        return false;
    }

    private static String abi = "";
    private static String armeabi = "armeabi";
    private static String armeabi_v7a = "armeabi-v7a";
    private static String armeabi_v8a = "arm64-v8a";

    public static String getAbi() {
        // Computed once and cached. Before Lollipop it uses CPU_ABI, and after that the first,
        // most preferred entry of SUPPORTED_ABIS.
        if (abi.isEmpty()) {
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                abi = android.os.Build.CPU_ABI;
            } else {
                abi = Build.SUPPORTED_ABIS[0];
            }
        }
        return abi;
    }

    public static void setVersionCode(int versionCode) {
        EnvironmentUtils.versionCode = versionCode;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    /**
     * Returns free space as a percentage of the primary external volume. With 250,000 of 1,000,000
     * blocks available, the result is 25.0 regardless of block size. The Long StatFs getters avoid
     * int overflow on large volumes.
     */
    public static float getSDAvailableSizePrecent() {
        File file = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(file.getPath());
        long blockSize = statFs.getBlockSizeLong();
        long availableBlocks = statFs.getAvailableBlocksLong();
        long totalBlocks = statFs.getBlockCountLong();
        LogUtils.d("sdCard", "blockSize:" + blockSize + "    availableBlocks:" + availableBlocks + "   totalBlocks:" + totalBlocks);

        long availBlockSize = blockSize * availableBlocks;
        long totalBlockSize = blockSize * totalBlocks;
        float precent = availBlockSize * 1.0f / totalBlockSize * 1.0f*100.0f;

        LogUtils.d("sdCard", "availableBlockSize:" + availBlockSize + "    totalBlockSize:" + totalBlockSize + "   precent:" + precent);
        return precent;
    }


    /**
     * 获取设备详细的厂商信息
     *
     * @return
     */
    public static String getDeviceDetailName() {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        // Avoids repeating the brand when the model already contains it, which is a case-sensitive
        // test. Brand "Acme" with model "Acme X1" returns "Acme X1", and with model "X1" it
        // returns "Acme X1".
        if (model.contains(brand)) {
            return model;
        } else {
            return brand + " " + model;
        }
    }
}
