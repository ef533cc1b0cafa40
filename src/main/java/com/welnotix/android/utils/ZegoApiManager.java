/*
 * Wraps one ZegoLiveRoom in a lazily created singleton and drives its lifecycle. initSDK picks the
 * stored app id and sign key, or falls back to a built-in id with a requested key, and then init
 * runs the steps in order: SDK context, user id, advanced functions, the room's own initSDK, AV
 * config, codec and audio settings, and finally initFlag. releaseSDK detaches external render,
 * capture and filter before uninitializing and clearing the flag; resetSDK runs release and then
 * init. Device toggles keep the SDK's returned boolean for their getters. State is shared through
 * PreferenceUtil and FlintCache flags, and hardware encoding and rate control are kept mutually
 * exclusive.
 */
package com.welnotix.android.utils;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.widget.Toast;

import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.cloudapi.data.EventParam;
import com.welnotix.android.cloudapi.data.MeMeZegoAvConfig;
import com.welnotix.android.sdk.core.download.Manager;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.PropertiesUtils;
import com.welnotix.android.utils.beauty.bytebeauty.ZegoOutFilterFactory;
import com.welnotix.android.utils.cache.DevicesCache;
import com.welnotix.android.utils.cache.FlintCache;
import com.welnotix.android.utils.crash.CrashHelper;
import com.welnotix.android.utils.report.MemeReportEventKt;
import com.welnotix.android.utils.report.MemeReporter;
import com.welnotix.android.utils.zegoPlayer.ZegoMusicManager;
import com.sensetime.utils.ZegoBeautyHelperManager;
import com.sensetime.utils.filter.FilterCombinationInterface;
import com.taobao.sophix.SophixManager;
import com.zego.zegoavkit2.ZegoExternalVideoCapture;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoavkit2.videorender.VideoRenderType;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoLogHookCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoCodecCapabilityInfo;

import org.json.JSONObject;

public class ZegoApiManager {
    private static final String TAG = "ZegoApiManager";
    //默认即构appId
    private static final long ZEGO_APP_ID = 1234567890L;
    /**
     * Created once in the private constructor and kept across release and re-init, so unInitSDK
     * and initSDK always act on the same room object.
     */
    private ZegoLiveRoom mZegoLiveRoom = null;

    //TODO:记录init初始化是否进行
    private boolean initFlag = false;
    //TODO:记录前后置摄像头
    private boolean mIsFrontCamera = true;
    private boolean isEnableMic = false;
    private boolean isEnableCamera = false;
    private boolean isEnableVideoMirrorMode = false;
    //是否开启手电筒
    private boolean isFlashLight = false;
    private int playVolume;

    private final int VIDEO_RESOLUTIONS[][] = {{320, 240}, {352, 288}, {640, 360}, {960, 540}, {1280, 720}, {1920, 1080}};
    private static ZegoApiManager sInstance;

    private long mAppID = 0;
    private byte[] mSignKey = null;
    private ZegoAvConfig zegoAvConfig;//直播参数

    //推流视频模式
    private static int publishType;
    /**
     * Written only by resetSDK, so it keeps its last value until the next reset.
     */
    private boolean isStarLive = false; //是否开启星光直播
    /**
     * Non-null means a filter factory is already registered with ZegoExternalVideoFilter;
     * checkSetVideoCaptureFactory creates one only while this is null.
     */
    private ZegoOutFilterFactory videoFilterFactory;
    //即构sdk是否初始化成功
    public boolean zegoInitSuccess = false;


    private ZegoApiManager() {
        mZegoLiveRoom = new ZegoLiveRoom();
    }

    public static void setPublishVideoMode(int publishTypeFlag) {
        publishType = publishTypeFlag;
    }

    public static int getPublishVideoMode() {
        return publishType;
    }

    public boolean isStarLive() {
        return isStarLive;
    }

    public static ZegoApiManager getInstance() {
        if (sInstance == null) {
            synchronized (ZegoApiManager.class) {
                if (sInstance == null) {
                    sInstance = new ZegoApiManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Either branch calls the same initSDK; only the log text depends on the service type.
     */
    public void ensureSDKInited() {
        if (!hasInitSDK()) {
            int serviceType = DevicesCache.INSTANCE.getServiceType();
            if (serviceType == 3 || serviceType == 2) {
                getInstance().initSDK();//初始化正式sdk
                LogUtils.i("WrapZegoApiManager", "initSDK 正试模式");
            } else {
                getInstance().initSDK();//初始化测试sdk
                LogUtils.i("WrapZegoApiManager", "initSDK 测试模式");
            }
        }
    }

    /**
     * 释放sdk后重新初始化
     */
    public void resetSDK(boolean isStarLive) {
        // The order matters: the flag is stored and the factory reference dropped before release,
        // so the following init registers a fresh filter factory.
        this.isStarLive = isStarLive;
        videoFilterFactory = null;
        getInstance().releaseSDK();//释放sdk
        //重新进行sdk初始化
        int serviceType = DevicesCache.INSTANCE.getServiceType();
        if (serviceType == 3 || serviceType == 2) {
            getInstance().initSDK();//初始化正式sdk
            LogUtils.i("WrapZegoApiManager", "initSDK 正试模式");
        } else {
            getInstance().initSDK();//初始化测试sdk
            LogUtils.i("WrapZegoApiManager", "initSDK 测试模式");
        }
    }

    private void openAdvancedFunctions() {
        //不使用测试环境
        ZegoLiveRoom.setTestEnv(false);

        // External YUV rendering is turned on only by this preference; releaseSDK sets the render
        // type back to NONE.
        if (PreferenceUtil.getInstance().getUseExternalRender(false)) {
            //使用外部视频渲染
            ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_YUV);
        }

        //关闭外部视频采集，开启外部视频滤镜
        PreferenceUtil.getInstance().setVideoCapture(false);
        // Forcing the filter preference to true means isUseVideoFilter afterwards depends only on
        // the remote beauty_switch flag.
        PreferenceUtil.getInstance().setVideoFilter(true);

        checkSetVideoCaptureFactory();
        //设置显示模式
        mZegoLiveRoom.setAppOrientation(Surface.ROTATION_0);
        // This mirror mode is the start-up default; enableVideoMirrorMode later switches between
        // modes 1 and 2.
        mZegoLiveRoom.setVideoMirrorMode(3, 0);

        mZegoLiveRoom.setZegoDeviceEventCallback(new IZegoDeviceEventCallback() {
            @Override
            public void onDeviceError(String errorMsg, int deviceType) {
                //上传日志
                ZegoLogHelper.uploadDeviceErrorLog(errorMsg, deviceType);
            }
        });
    }

    /**
     * Registers the beauty filter factory at most once per init cycle; when the filter is
     * disabled, or a factory already exists, nothing is registered.
     */
    public void checkSetVideoCaptureFactory() {
        //设置自定义美颜
        LogUtils.i("Zego", "checkSetVideoCaptureFactory  videoFilterFactory =" + (videoFilterFactory == null));
        if (isUseVideoFilter()) {
            if (videoFilterFactory == null) {
                LogUtils.i("Zego", "create VideoFilterFactoryByST");
                videoFilterFactory = new ZegoOutFilterFactory();
                ZegoExternalVideoFilter.setVideoFilterFactory(videoFilterFactory, 0);
            }
        }
    }

    private void setupSDKContext() {
        // Cleared first so that a context call that throws still leaves the flag false.
        zegoInitSuccess = false;
        ZegoLiveRoom.SDKContextEx sdkContextEx = new ZegoLiveRoom.SDKContextEx() {
            @Override
            public Application getAppContext() {
                return BaseApplication.getApplication();
            }

            @Override
            public String getLogPath() {
                return null;
            }

            /**
             * 日志文件大小 15 MB
             */
            public long getLogFileSize() {
                // 15 * 1024 * 1024 = 15,728,640 bytes.
                return 15 * 1024 * 1024;
            }

            @Override
            public IZegoLogHookCallback getLogHookCallback() { return null; }

            @Override
            public String getSoFullPath() {
                //使用默认的 so 文件路径
                return null;
            }

            @Override
            public String getSubLogFolder() {
                return null;
            }
        };


        try {
            int code = ZegoLiveRoom.setSDKContext(sdkContextEx);
            // Zero or any positive code counts as success; a negative code goes to postException
            // with that code.
            zegoInitSuccess = code >= 0;
            if (!zegoInitSuccess) {
                postException(code);
            }
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
            // The exception path reports -2, which keeps it apart from codes returned by
            // setSDKContext.
            postException(-2); //自定义的错误码
        }
    }

    /**
     * Logs the failure, reports it to crash tracking, shows a toast and then kills the app
     * process, so nothing after a failed context setup runs for long.
     */
    private void postException(int code) {
        LogUtils.e("zego", "即构setSDKContext失败");
        CrashHelper.postCatchedException(new IllegalStateException("zego sdk init fail code is " + code));
        PromptUtils.showToast("组件初始化失败，请稍后重试");
        //杀死App进程
        SophixManager.getInstance().killProcessSafely();
    }

    /**
     * Builds one string that serves as both Zego user id and user name. A logged-in user 42
     * becomes "42_meme_android"; with no login (id 0 or below) a millisecond timestamp makes the
     * id unique per call. The value is also saved so hasInitSDK can detect that the logged-in user
     * has changed.
     */
    public void setZegoUserId() {
        long userId = UserUtils.getUserId();
        String userIdStr;
        if (userId <= 0) {
            //用户未登录
            userIdStr = "Meme_Android_" + System.currentTimeMillis();
        } else {
            userIdStr = userId + "_meme_android";
        }
        PreferenceUtil.getInstance().setUserID(userIdStr);
        ZegoLiveRoom.setUser(userIdStr, userIdStr);
        EventParam eventParam = new EventParam();
        eventParam.setEvent(MemeReportEventKt.getZEGO_INIT());
        eventParam.setEvent_type(MemeReportEventKt.getZego_setUser());
        eventParam.setContent("即构设置userID=" + userIdStr);
        MemeReporter.Companion.getInstance().i(eventParam);
        LogUtils.i("zego", "即构设置userID=" + userIdStr);
    }

    /**
     * Saves the id and key to preferences before the context setup, so a later initSDK call reads
     * the same pair back.
     */
    private void init(long appId, byte[] signKey) {
        mAppID = appId;
        mSignKey = signKey;
        PreferenceUtil.getInstance().setAppId(mAppID);
        PreferenceUtil.getInstance().setAppKey(mSignKey);

        /** 设置SDK相关定义 */
        setupSDKContext();
        if (zegoInitSuccess) {
            // The user id and the advanced functions are applied before the room's initSDK call.
            setZegoUserId();

            //开启高级功能设置
            openAdvancedFunctions();

            ZegoLiveRoom.setAudioDeviceMode(3);
            // A false result only shows a toast; initFlag stays false, so hasInitSDK keeps
            // reporting that the SDK is not initialized.
            boolean bResult = mZegoLiveRoom.initSDK(appId, signKey);

            if (!bResult) {
                //初始化失败弹出提示
                PromptUtils.showToast("Zego SDK初始化失败!", Toast.LENGTH_LONG);
            } else {
                // The stored quality defaults to 6. Values 0 to 5 map directly to the preset with
                // the same index; 6 starts from preset 4 and overrides it with the bitrate, fps
                // and size from PropertiesUtils, so width 720 and height 1280 would set both the
                // encode and the capture resolution to 720x1280.
                int videoSetting = PreferenceUtil.getInstance().getLiveQuality(6);
                switch (videoSetting) {
                    case 0:
                        zegoAvConfig = new ZegoAvConfig(0);
                        break;
                    case 1:
                        zegoAvConfig = new ZegoAvConfig(1);
                        break;
                    case 2:
                        zegoAvConfig = new ZegoAvConfig(2);
                        break;
                    case 3:
                        zegoAvConfig = new ZegoAvConfig(3);
                        break;
                    case 4:
                        zegoAvConfig = new ZegoAvConfig(4);
                        break;
                    case 5:
                        zegoAvConfig = new ZegoAvConfig(5);
                        break;
                    case 6:
                        // 自定义码率
                        zegoAvConfig = new ZegoAvConfig(4);
                        MeMeZegoAvConfig meMeZegoAvConfig = PropertiesUtils.getMeMeZegoAvConfig();
                        if (zegoAvConfig != null) {
                            zegoAvConfig.setVideoBitrate(meMeZegoAvConfig.getVideoBitrate());
                            zegoAvConfig.setVideoFPS(meMeZegoAvConfig.getFps());
                            zegoAvConfig.setVideoEncodeResolution(meMeZegoAvConfig.getWidth(), meMeZegoAvConfig.getHeight());
                            zegoAvConfig.setVideoCaptureResolution(meMeZegoAvConfig.getWidth(), meMeZegoAvConfig.getHeight());
                        }
                        break;
                }

                try {
                    //设置推流音频码率
                    mZegoLiveRoom.setAudioBitrate(48000);
                } catch (UnsatisfiedLinkError error) {
                }

                // Applies whichever config the switch produced and records it as the current
                // config.
                setZegoConfig(zegoAvConfig);

                //设置视频关键帧间隔  单位:s
                mZegoLiveRoom.setVideoKeyFrameInterval(4);
                //设置硬件编码
                setUseHardwareEncode(PreferenceUtil.getInstance().getHardwareEncode(true));
                //设置硬件解码
                setUseHardwareDecode(PreferenceUtil.getInstance().getHardwareDecode(true));
                //设置Qos流控
                setUseRateControl(PreferenceUtil.getInstance().getEnableRateControl(false));
                // Set only here, after every required setup step has run, and logged so the state
                // can be seen in the logs.
                initFlag = true;
                LogUtils.i("Zego", "initFlag = " + initFlag);

                //单声道推流
                mZegoLiveRoom.setAudioChannelCount(1);
                // These key=value strings are global SDK settings applied after the room's initSDK
                // has succeeded.
                ZegoLiveRoom.setConfig("camera_fps_mode=1");

                //计算CDN的卡顿率
                ZegoLiveRoom.setConfig("calculate_cdn_cumulative_break_info=true");
                ZegoLiveRoom.setConfig("play_clear_last_frame=true");

                //默认gpu渲染
                if (FlintCache.INSTANCE.get("zegoCpuRender", false)) {
                    LogUtils.i("ZegoApiManager", "即构使用cpu渲染");
                    ZegoLiveRoom.setConfig("video_render_backend=cpu");
                } else {
                    LogUtils.i("ZegoApiManager", "即构使用gpu渲染");
                }

                ZegoMusicManager.init();

                // The codec capability query runs on a background executor and stores its result
                // in EnvironmentUtils.isSupportH265, so that value is not ready until the task has
                // finished.
                Manager.instance().execute(new Runnable() {
                    @Override
                    public void run() {
                        EnvironmentUtils.isSupportH265 = ZegoApiManager.getInstance().isSupportH265();
                    }
                });
            }
            LogUtils.d("zego", "即构版本信息" + ZegoLiveRoom.version());
        } else {
            LogUtils.d("zego", "即构初始化失败");
        }
    }

    public void setLoopbackVolume(int volume) {
        mZegoLiveRoom.setLoopbackVolume(volume);
    }

    /**
     * Scans the room's codec capability list and returns true at the first entry whose codecId is
     * 3, which the logs call H265 support; in test mode a toast also shows the result.
     */
    public boolean isSupportH265() {
        ZegoCodecCapabilityInfo[] info = getInstance().getZegoLiveRoom().getVideoCodecCapabilityList();
        for (ZegoCodecCapabilityInfo zegoCodecCapabilityInfo : info) {
            if (zegoCodecCapabilityInfo.codecId == 3) {
                if (EnvironmentUtils.Config.isTestMode()) {
                    LogUtils.i("zego", "支持H265");
                    showToast("支持H265");
                }
                return true;
            }
        }
        if (EnvironmentUtils.Config.isTestMode()) {
            LogUtils.i("zego", "不支持H265");
            showToast("不支持H265");
        }
        return false;
    }

    /**
     * Posts the toast to the main thread, because isSupportH265 can run on the background
     * executor.
     */
    public void showToast(final String toast) {
        Manager.instance().executeMain(new Runnable() {
            @Override
            public void run() {
                PromptUtils.showToast(toast);
            }
        });
    }

    /**
     * Caches the volume so getPlayVolume can return it without asking the SDK.
     */
    public void setPlayVolume(int playVolume) {
        this.playVolume = playVolume;
        mZegoLiveRoom.setPlayVolume(playVolume);
    }

    public int getPlayVolume() {
        return playVolume;
    }

    private byte[] requestSignKey(long appId) {
        return ZegoAppHelper.requestSignKey(appId);
    }

    /**
     * A stored id of zero or less, or a missing key, switches to the built-in id and a key
     * requested for it; if that request returns null, nothing is initialized. On API 21 and 22 an
     * exception from init is reported and logged instead of propagating; on other versions it
     * propagates to the caller.
     */
    public void initSDK() {
        mAppID = PreferenceUtil.getInstance().getAppId();
        mSignKey = PreferenceUtil.getInstance().getAppKey();

        if (mAppID <= 0 || mSignKey == null) {
            mAppID = ZEGO_APP_ID;

            mSignKey = requestSignKey(ZEGO_APP_ID);
        }

        if (mAppID > 0 && mSignKey != null) {
            if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
                try {
                    init(mAppID, mSignKey);
                } catch (Exception e) {
                    CrashHelper.postCatchedException(e);
                    LogUtils.e("initSDK", Log.getStackTraceString(e));
                }
            } else {
                init(mAppID, mSignKey);
            }
        }
    }

    /**
     * Runs init directly with the given credentials, without calling releaseSDK first.
     */
    public void reInitSDK(long appId, byte[] signKey) {
        init(appId, signKey);
    }

    public boolean hasInitSDK() {
        // Side effect: while logged in, if the stored Zego user id differs from the id built from
        // the user id, the user is set again before the flag is returned.
        if (UserUtils.isAlreadyLogin() && !TextUtils.equals(UserUtils.getUserId() + "_meme_android", PreferenceUtil.getInstance().getUserID())) {
            setZegoUserId();
        }
        return initFlag;
    }

    /**
     * 前后置摄像头切换
     *
     * @param bFront true=前置，false=后置
     */
    public boolean setFrontCam(boolean bFront) {
        // Stores the SDK's return value rather than bFront, so isFrontCam reports what the SDK
        // returned.
        mIsFrontCamera = mZegoLiveRoom.setFrontCam(bFront);
        return mIsFrontCamera;
    }

    public boolean isFrontCam() {
        return mIsFrontCamera;
    }

    /**
     * 开、关麦克风
     *
     * @param bEnable true= 开mic， false=关mic
     */
    public boolean enableMic(boolean bEnable) {
        // The field holds the SDK's return value, which isEnableMic then returns.
        isEnableMic = mZegoLiveRoom.enableMic(bEnable);
        return isEnableMic;
    }

    /**
     * 预览镜像，true 预览镜像； False 不是预览镜像
     *
     * @return boolean
     */
    public boolean enableVideoMirrorMode(boolean onlyMirror) {
        // Mode 1 is chosen when onlyMirror is true, mode 2 otherwise; the SDK's return value is
        // kept for isEnableVideoMirrorMode.
        if (onlyMirror) {
            isEnableVideoMirrorMode = mZegoLiveRoom.setVideoMirrorMode(1, 0);
        } else {
            isEnableVideoMirrorMode = mZegoLiveRoom.setVideoMirrorMode(2, 0);
        }
        return isEnableVideoMirrorMode;
    }

    public boolean isEnableVideoMirrorMode() {
        return isEnableVideoMirrorMode;
    }

    /**
     * 开、关摄像头，并更新流附加信息
     *
     * @param bEnable true= 开摄像头，false= 关摄像头
     */
    public boolean enableCamera(boolean bEnable) {
        isEnableCamera = mZegoLiveRoom.enableCamera(bEnable);
        try {
            // Publishes {"enableCamera":true or false} as stream extra info on channel 0; a
            // failure here is only logged, and the camera state is still returned.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("enableCamera", bEnable);
            mZegoLiveRoom.updateStreamExtraInfo(jsonObject.toString(), 0);
        } catch (Exception e) {
            LogUtils.exceptionStackTrace("exceptionStackTrace", e, true);
        }
        return isEnableCamera;
    }

    public boolean isEnableMic() {
        return isEnableMic;
    }

    public boolean isEnableCamera() {
        return isEnableCamera;
    }

    public boolean enableFlashLight(boolean bEnable) {
        // Keeps the torch call's return value for isEnableFlashLight.
        isFlashLight = mZegoLiveRoom.enableTorch(bEnable);
        return isFlashLight;
    }

    public boolean isEnableFlashLight() {
        return isFlashLight;
    }

    /**
     * External render, capture and filter are detached before unInitSDK, and the factory reference
     * is cleared so checkSetVideoCaptureFactory creates a new one after the next init.
     */
    public void releaseSDK() {
        ZegoLiveRoom.setTestEnv(false);
        LogUtils.i("ZegoApiManager", "ZegoLiveRoom.setTestEnv" + false);
        //反初始化前关闭外部渲染、外部采集和外部滤镜
        ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_NONE);

        ZegoExternalVideoCapture.setVideoCaptureFactory(null, 0);
        ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);
        videoFilterFactory = null;
        mZegoLiveRoom.unInitSDK();
        initFlag = false;

        LogUtils.d("Zego", "unInitSDK");
    }

    public ZegoLiveRoom getZegoLiveRoom() {
        return mZegoLiveRoom;
    }

    /**
     * Stores the config and applies it to the room; the log line reads the encode width and
     * height, so the config must not be null.
     */
    public void setZegoConfig(ZegoAvConfig zegoConfig) {
        zegoAvConfig = zegoConfig;

        mZegoLiveRoom.setAVConfig(zegoConfig);
        LogUtils.i("ZegoApiManager", "mZegoLiveRoom.setAVConfig = " + zegoConfig.getVideoEncodeResolutionWidth() + "--" + zegoConfig.getVideoEncodeResolutionHeight());

    }

    public void logoutRoom() {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.logoutRoom();
        }
    }

    /**
     * 设置采集缩放模式
     *
     * @param mode 缩放模式
     */
    public void setCapturePipelineScaleMode(int mode) {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.setCapturePipelineScaleMode(mode);
        }
    }

    public ZegoAvConfig getZegoAvConfig() {
        return zegoAvConfig;
    }

    /**
     * Both switches must be on: the remote beauty_switch flag and the local filter preference,
     * which defaults to false.
     */
    public boolean isUseVideoFilter() {
        if (!FlintCache.INSTANCE.get("beauty_switch", false)) {
            LogUtils.i("Zego", "beauty_switch flient disabled, skip beauty");
            return false;
        }
        return PreferenceUtil.getInstance().getVideoFilter(false);
    }

    /**
     * Turning hardware encoding on also turns rate control off in both the SDK and the
     * preferences; turning it off leaves rate control unchanged.
     */
    public void setUseHardwareEncode(boolean isUse) {
        if (isUse) {
            if (PreferenceUtil.getInstance().getEnableRateControl(false)) {
                mZegoLiveRoom.enableRateControl(false);
                PreferenceUtil.getInstance().setEnableRateControl(false);
            }
        }
        ZegoLiveRoom.requireHardwareEncoder(isUse);
        PreferenceUtil.getInstance().setRequireHardwareEncoder(isUse);
    }

    public void setUseHardwareDecode(boolean isUse) {
        ZegoLiveRoom.requireHardwareDecoder(isUse);
        PreferenceUtil.getInstance().setRequireHardwareDecoder(isUse);
    }


    /**
     * The mirror of setUseHardwareEncode: enabling rate control clears hardware encoding whenever
     * its preference is set, and then saves and applies the rate-control choice.
     */
    public void setUseRateControl(boolean isUse) {
        if (isUse) {
            if (PreferenceUtil.getInstance().getHardwareEncode(false)) {
                ZegoLiveRoom.requireHardwareEncoder(false);
                PreferenceUtil.getInstance().setRequireHardwareEncoder(false);
            }
        }
        PreferenceUtil.getInstance().setEnableRateControl(isUse);
        mZegoLiveRoom.enableRateControl(isUse);
    }

    public long getAppID() {
        return mAppID;
    }

    public byte[] getSignKey() {
        return mSignKey;
    }

    public boolean isUseTestEvn() {
        return PreferenceUtil.getInstance().getTestEnv(false);
    }

    /**
     * Returns null unless the filter is in use and a factory has been registered, so callers must
     * handle null.
     */
    public FilterCombinationInterface getSenseTimeManagerForFilter() {
        if (isUseVideoFilter() && videoFilterFactory != null) {
            return ZegoBeautyHelperManager.INSTANCE.getFilterCombination();
        }
        return null;
    }

    /**
     * Returns false when the filter is off or no factory exists; otherwise it returns the
     * factory's own isCreate state.
     */
    public Boolean getVideoFilterCreate() {
        if (isUseVideoFilter() && videoFilterFactory != null) {
            return videoFilterFactory.isCreate();
        }
        return false;
    }
}
