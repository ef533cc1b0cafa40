/*
 * Owns the SenseTime native engines (human action, beautify, sticker, stream filter and others)
 * and runs their lifecycle. init creates and configures them in a fixed order, and release tears
 * them down. An initialized flag makes init return when already set and release return when not.
 * Sticker change, add, remove and clear requests are posted as messages 1003, 1006, 1004 and 1005
 * to a dedicated HandlerThread, which calls the sticker engine and keeps a path-to-id map. Setters
 * for beauty, filter, sticker and human-action switches update shared fields that the render
 * subclass reads each frame; triggerAction combines the sticker engine's trigger bits with a
 * default bit.
 */
package com.sensetime;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.sensetime.data.BeautyBaseData;
import com.sensetime.model.StickerBaseModel;
import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.STMobileAnimalNative;
import com.sensetime.stmobile.STMobileAvatarNative;
import com.sensetime.stmobile.STMobileFaceAttributeNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.STMobileObjectTrackNative;
import com.sensetime.stmobile.STMobileStickerNative;
import com.sensetime.stmobile.STMobileStreamFilterNative;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.utils.Accelerometer;
import com.sensetime.utils.FileUtils;
import com.sensetime.utils.cache.BeautyDataHelper;
import com.sensetime.utils.gl.TextureProcessor;
import com.sensetime.utils.log.LogHelper;

import java.util.HashMap;

public abstract class BaseSenseTimeManager {
    protected TextureProcessor textureProcessor;
    protected int viewWidth;
    protected int viewHeight;
    private Context appContext;

    protected STMobileStickerNative stickerNative;
    protected STBeautifyNative beautifyNative;
    protected STMobileHumanActionNative humanActionNative;
    protected STMobileAnimalNative animalNative;
    protected STMobileStreamFilterNative streamFilterNative;

    protected boolean humanActionEnabled;//人体检测开关
    protected boolean faceEnabled;
    protected boolean stickerEnabled;//贴纸开关
    protected boolean filterEnabled;//滤镜开关
    protected boolean stickerChanging;//切换贴纸中

    protected Object frameLock = new Object();// 单帧数据读写锁
    protected Object actionLock = new Object();// 模型读写锁
    protected boolean humanActionInited;//Human Action是否初始化

    protected volatile byte[] frameBuffer;//帧数据
    /**
     * Bit mask passed to human-action detection each frame; setTriggerAction sets bit 0 from its
     * flag and takes the other bits from the sticker engine's trigger action.
     */
    protected long triggerAction = 0;
    /**
     * When true, each render pass takes its buffer-output path and posts the read-back image
     * through HandlerUtils.sendImage.
     */
    protected boolean readBackEnabled = false;
    /**
     * Forces the buffer-output path of the render passes without posting the image.
     */
    protected boolean outputBufferFlag = false;

    /**
     * Result code of the most recent native call; render passes reset it to 1000 before running
     * and only 0 is read as success. The sticker thread's remove handler also writes it.
     */
    protected int lastResult = 1000;
    /**
     * Passed into each sticker pass as the input-param type; the pass resets it to 0 afterwards
     * unless it changed during the call.
     */
    protected int stickerParamType = 0;
    private int stickerResult = 1000;
    /**
     * Flags handed to humanActionNative.createInstance; createNativeInstances assigns the same
     * value again.
     */
    private int createFlags = 131136;
    /**
     * Output of the beauty pass; when beauty succeeds, processFrame hands this to the sticker pass
     * instead of the raw detection.
     */
    protected STHumanAction humanAction = new STHumanAction();

    /**
     * Only the add handler inserts, and only ids above 0; entries leave on a successful remove or
     * a clear.
     */
    private HashMap<String, Integer> stickerIdMap = new HashMap<>();//多个贴纸路径与对应ID存储

    /**
     * The sticker handler drops every message while this is true; onResume2 sets it back to false.
     */
    private boolean stickerReleased = false;

    protected Accelerometer accelerometer;

    private int paramType = 0;
    /**
     * Volatile so that a flag set by init on one thread is seen by release on another.
     */
    private volatile boolean initialized = false;

    /**
     * A null context leaves appContext and accelerometer unset; init, release and onResume2
     * null-check the accelerometer before starting or stopping it.
     */
    public BaseSenseTimeManager(Context ctx) {
        new Rect();
        new Rect();
        if (ctx == null) {
            return;
        }
        appContext = ctx;
        accelerometer = new Accelerometer(appContext);
    }

    protected STMobileFaceAttributeNative faceAttributeNative;
    protected STMobileObjectTrackNative objectTrackNative;
    protected STMobileAvatarNative avatarNative;

    /**
     * Style requested through setFilterStyle; the filter pass copies it to filterStyle and applies
     * it only when it is non-empty and differs.
     */
    protected String pendingStyle;

    protected String filterStyle;
    protected float filterStrength = 0.65f;
    /**
     * Strength requested by callers; filterStrength holds the value last sent to the engine, and
     * the filter pass resends only when the two differ and a style is pending.
     */
    protected float targetFilterStrength = 0.65f;

    /**
     * Entry point for GL surface creation; delegates to init, which does nothing when already
     * initialized.
     */
    public void onSurfaceCreated2() {
        LogHelper.info("SenseTimeManager", "onSurfaceCreated()");
        init();
    }

    private void onInitHook() {
    }

    //释放人体动作和sdk的资源
    public void onSurfaceDestroyed2() {
        LogHelper.info("SenseTimeManager", "onSurfaceDestroyed()");
        release();
    }

    /**
     * A value of exactly -100.0 is skipped and leaves the engine's current setting unchanged; any
     * other value is sent under the data's type id.
     */
    public void setBeautyParam(BeautyBaseData beauty, float value) {
        if (value != -100.0F) {
            beautifyNative.setParam(beauty.getType(), value);
            LogHelper.info("SenseTimeManager", beauty.getName() + " = " + value);
        }
    }

    public void setTargetFilterStrength(float strength) {
        targetFilterStrength = strength;
    }

    /**
     * A null style disables the filter and stores an empty pending style, which the filter pass
     * ignores; any other string, even an empty one, enables the filter.
     */
    public void setFilterStyle(String style) {
        if (style != null) {
            filterEnabled = true;
            pendingStyle = style;
        } else {
            pendingStyle = "";
            filterEnabled = false;
        }
    }


    /**
     * Undoes init. The human-action instance is destroyed under actionLock, the lock its creation
     * also holds. The view size is zeroed so the next adjustViewPort builds a new
     * TextureProcessor.
     */
    public void release() {
        LogHelper.info("SenseTimeManager", "unInit, isSenseTimeInit : " + lastResult);
        if (!initialized) {
            return;
        }
        initialized = false;
        if (accelerometer != null) {
            accelerometer.stop();
        }
        // Stops the sticker looper; sticker messages still queued are no longer handled.
        stickerThread.quit();
        humanActionNative.reset();
        beautifyNative.destroyBeautify();
        // The map stays null from here until init creates it again; the sticker handlers check for
        // null before using it.
        if (null != stickerIdMap) {
            stickerIdMap.clear();
            stickerIdMap = null;
        }
        stickerNative.destroyInstance();
        streamFilterNative.destroyInstance();
        synchronized (actionLock) {
            humanActionNative.destroyInstance();
        }
        faceAttributeNative.destroyInstance();
        objectTrackNative.destroyInstance();
        animalNative.destroyInstance();
        avatarNative.destroyInstance();
        if (textureProcessor != null) {
            textureProcessor.release();
            textureProcessor = null;
        }
        viewWidth = 0;
        viewHeight = 0;
    }

    /**
     * Only reacts to a size change, creating the TextureProcessor on the first such call. Example:
     * 1080x1920 after release (size 0x0) creates a new processor and sets that viewport; repeating
     * 1080x1920 does nothing.
     */
    public void adjustViewPort(int width, int height) {
        LogHelper.debug("SenseTimeManager", "adjustViewPort: | width:" + width + " height:" + height);
        if (viewWidth != width || viewHeight != height) {
            viewWidth = width;
            viewHeight = height;
            if (textureProcessor == null) {
                textureProcessor = new TextureProcessor();
                textureProcessor.init();
            }
            textureProcessor.setViewport(viewWidth, viewHeight);
        }
    }

    private HandlerThread stickerThread;
    private Handler stickerHandler;

    /**
     * Native sticker calls run on this new thread in the order their messages were posted, not on
     * the caller's thread.
     */
    private void initStickerThread() {
        //初始化贴纸线程，添加贴纸、移除贴纸、切换贴纸、清空贴纸基本操作
        stickerThread = new HandlerThread("ChangeStickerManagerThread");
        stickerThread.start();
        stickerHandler = new Handler(stickerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (stickerReleased) {
                    return;
                }
                StickerBaseModel baseModel = (StickerBaseModel) msg.obj;
                String path;
                String name;
                switch (msg.what) {
                    case 1003://change
                        if (baseModel == null) {
                            LogHelper.info("SenseTimeManager", "change sticker | baseModel == null");
                            return;
                        }
                        path = baseModel.localPath;
                        name = baseModel.name;
                        // An absent current sticker counts as the empty path, so clearing to ""
                        // with nothing loaded is skipped, while changeSticker(null, null) still
                        // reaches the engine because "".equals(null) is false.
                        String currentSticker = mCurrentSticker != null ? mCurrentSticker.localPath : "";
                        LogHelper.info("SenseTimeManager", "change sticker | changeSticker: " + path);
                        if (!currentSticker.equals(path)) {
                            if (stickerNative != null) {
                                LogHelper.info("SenseTimeManager", "change sticker | !mCurrentSticker.equals(changeSticker)");
                                stickerResult = stickerNative.changeSticker(path);
                                LogHelper.info("SenseTimeManager", "change sticker | result: " + stickerResult);

                                // Re-read after every change attempt, whatever its result.
                                paramType = stickerNative.getNeededInputParams();
                                LogHelper.info("SenseTimeManager", "change sticker | mParamType: " + paramType);

                                // A null or empty path means the sticker was cleared; otherwise
                                // the model becomes current only for results 0 or -33, so a failed
                                // change keeps the previous sticker current and a retry of the
                                // same path is not skipped.
                                if (TextUtils.isEmpty(path)) {
                                    mCurrentSticker = null;
                                } else {
                                    if (stickerResult == 0 || stickerResult == -33) {
                                        mCurrentSticker = baseModel;
                                    }
                                }
                            }
                        }
                        // Reached for every change message that carried a model, whether or not
                        // the engine was called.
                        stickerChanging = false;
                        break;
                    case 1006://add
                        if (baseModel == null) {
                            LogHelper.info("SenseTimeManager", "add sticker | baseModel == null");
                            return;
                        }
                        path = baseModel.localPath;
                        name = baseModel.name;
                        LogHelper.info("SenseTimeManager", "add sticker | addStickerPath: " + path);
                        // Empty paths are ignored; a successful add recomputes triggerAction so it
                        // includes the sticker engine's updated trigger bits.
                        if (!TextUtils.isEmpty(path)) {
                            int sticker_id = stickerNative.addSticker(path);
                            if (sticker_id > 0) {
                                paramType = stickerNative.getNeededInputParams();
                                if (null != stickerIdMap) {
                                    stickerIdMap.put(path, sticker_id);
                                }
                                setTriggerAction(humanActionEnabled | faceEnabled, getTriggerAction());
                            } else {
                                // Failure is reported as message 160 through sendMessage, which
                                // posts only when messageHandler is set.
                                BaseSenseTimeManager.this.sendMessage(160);
                            }
                        }
                        break;
                    case 1004://remove
                        if (baseModel == null) {
                            LogHelper.info("SenseTimeManager", "remove sticker | baseModel == null");
                            return;
                        }
                        path = baseModel.localPath;
                        name = baseModel.name;
                        // A path never added, or a map already released, yields no id and the
                        // message is dropped. The entry is removed only when the engine returns 0,
                        // so a failed removal can be retried.
                        Integer stickerId = null != stickerIdMap ? stickerIdMap.get(path) : null;
                        if (stickerId == null) {
                            break;
                        }
                        lastResult = stickerNative.removeSticker(stickerId);
                        if (null != stickerIdMap && lastResult == 0) {
                            stickerIdMap.remove(path);
                        }
                        break;
                    case 1005:
                        //清空贴纸
                        stickerNative.removeAllStickers();
                        if (null != stickerIdMap) {
                            stickerIdMap.clear();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Parameters are pushed only when createInstance returns 0; each stored level goes through
     * setBeautyParam, so levels of -100.0 are skipped.
     */
    private void initBeauty() {
        if (beautifyNative.createInstance() == 0) {
            LogHelper.debug("SenseTimeManager", "设置美颜参数");
            for (BeautyBaseData data : BeautyDataHelper.getBeautyBaseData(false)) {
                setBeautyParam(data, data.getLevel());
            }
        }
    }

    /**
     * Sets triggerAction with bit 0 on plus the sticker engine's current trigger, which runs
     * before initSticker creates the sticker instance. Creation holds actionLock, as release does
     * while destroying; on success detection is marked ready and parameter 401 is set to 0.35, on
     * failure a toast shows the code.
     */
    private void initHumanAction() {
        LogHelper.debug("SenseTimeManager", "----》initHumanAction");
        setTriggerAction(true, stickerNative.getTriggerAction());
        synchronized (actionLock) {
            int result = humanActionNative.createInstance(
                    FileUtils.getModelPath(appContext),
                    createFlags
            );
            if (result == 0) {
                humanActionInited = true;
                humanActionNative.setParam(401, 0.35f);
            } else {
                Toast.makeText(appContext, "授权失败 code = " + result, Toast.LENGTH_LONG).show();
            }
            LogHelper.info("SenseTimeManager", "the result for createInstanceFromAssetFile is " + result);
        }
    }

    /**
     * Restores a stored filter, if any, as the active style. The stored level is then replaced by
     * targetFilterStrength, so the strength sent here is the target (0.65 unless a caller changed
     * it).
     */
    private void initFilter() {
        streamFilterNative.createInstance();
        BeautyBaseData data = BeautyDataHelper.getFliter();
        if (data != null) {
            filterStyle = data.getDescription();
            filterEnabled = true;
            filterStrength = data.getLevel();
        }
        if (!TextUtils.isEmpty(filterStyle)) {
            streamFilterNative.setStyle(filterStyle);
        }
        filterStrength = targetFilterStrength;
        streamFilterNative.setParam(0, filterStrength);
    }

    private void initObjectTrack() {
        LogHelper.info("SenseTimeManager", "the result for createInstance for " +
                "ObjectTrackNative is " + objectTrackNative.createInstance());
    }


    /**
     * Builds new native wrappers on every init, so an init after release works on new objects, and
     * recreates the id map that release set to null.
     */
    private void createNativeInstances() {
        stickerNative = new STMobileStickerNative();
        beautifyNative = new STBeautifyNative();
        humanActionNative = new STMobileHumanActionNative();
        animalNative = new STMobileAnimalNative();
        streamFilterNative = new STMobileStreamFilterNative();
        faceAttributeNative = new STMobileFaceAttributeNative();
        objectTrackNative = new STMobileObjectTrackNative();
        avatarNative = new STMobileAvatarNative();
        createFlags = 131136;
        stickerIdMap = new HashMap<>();
    }

    private void initSticker() {
        //加载贴纸动作
        LogHelper.debug("SenseTimeManager",
                "the result for createInstance for sticker is : " + stickerNative.createInstance(appContext));
    }

    /**
     * The native objects must be created first because every later step calls into them; the
     * sticker thread is started before the sticker engine is created.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        if (accelerometer != null) {
            accelerometer.start();
        }
        onInitHook();

        //初始化资源
        createNativeInstances();
        //初始化人体动作
        initHumanAction();
        initObjectTrack();
        //初始化贴纸线程
        initStickerThread();
        //初始化美颜
        initBeauty();
        //初始化贴纸
        initSticker();
        //初始化滤镜
        initFilter();
    }

    /**
     * Disabling recomputes triggerAction and queues a change to a null path, which the handler
     * treats as clearing the sticker. Enabling reloads the stored sticker, using its description
     * as both name and path; with nothing stored, nothing is queued.
     */
    public void enableSticker(boolean enable) {
        stickerEnabled = enable;
        LogHelper.debug("SenseTimeManager", "sticker, enableSticker : " + stickerEnabled);
        if (!stickerEnabled) {
            setTriggerAction(humanActionEnabled | faceEnabled, getTriggerAction());
            changeSticker(null, null); // 取消贴纸
        } else {
            BeautyBaseData data = BeautyDataHelper.getSticker();
            if (data != null) {
                changeSticker(data.getDescription(), data.getDescription()); // 增加贴纸
            }
        }
    }

    public long getTriggerAction() {
        return stickerNative.getTriggerAction();
    }

    // 触发
    private void setTriggerAction(boolean defAction, long action) {
        // Example: defAction true with action 0x10 gives 0x11; defAction false leaves action as it
        // is.
        triggerAction = (defAction ? 0x01 : 0x00) | action;
    }

    /**
     * Pending change messages are removed before posting, so rapid calls collapse to the latest
     * one. The sticker thread is started here if it has not been started yet.
     */
    public void changeSticker(String name, final String changeSticker) {
        StickerBaseModel item = new StickerBaseModel();
        item.name = name;
        item.localPath = changeSticker;
        if (stickerHandler == null) {
            initStickerThread();
        }
        stickerHandler.removeMessages(1003);
        Message msg = stickerHandler.obtainMessage(1003);
        msg.obj = item;
        stickerHandler.sendMessage(msg);
    }

    /**
     * handler通用消息发送
     *
     * @param msgType 消息类型
     */
    protected void sendMessage(int msgType) {
        sendMessage(msgType, null, -1, -1);
    }

    /**
     * An argument equal to -1 or a null obj leaves that Message field at its default; nothing is
     * sent when messageHandler is null.
     */
    protected void sendMessage(int msgType, Object obj, int arg1, int arg2) {
        Handler handler = messageHandler;
        if (handler != null) {
            Message msg = handler.obtainMessage(msgType);
            if (null != obj) {
                msg.obj = obj;
            }
            if (arg1 != -1) {
                msg.arg1 = arg1;
            }
            if (arg2 != -1) {
                msg.arg2 = arg2;
            }
            messageHandler.sendMessage(msg);
        }
    }

    private Handler messageHandler;
    /**
     * Sticker the engine last accepted; read and written only on the sticker thread.
     */
    private StickerBaseModel mCurrentSticker;

    /**
     * The second call overwrites the first, so the stored mask ends as bit 0 from
     * humanActionEnabled ORed with the sticker engine's trigger bits.
     */
    public void setHumanActionEnabled(boolean value) {
        humanActionEnabled = value;
        setTriggerAction(humanActionEnabled | faceEnabled, getTriggerAction());
        setTriggerAction(humanActionEnabled, stickerNative.getTriggerAction());
    }

    /**
     * Restarts the accelerometer that release stops and lets the sticker thread handle messages
     * again.
     */
    public void onResume2() {
        LogHelper.info("SenseTimeManager", "onResume()");
        if (accelerometer != null) {
            accelerometer.start();
        }
        stickerReleased = false;
    }
}
