/*
 * Runs a per-frame GPU effect chain for a Zego video filter. Each incoming 2D texture is copied
 * into an owned RGBA texture through a framebuffer, then read back to memory for face detection.
 * It then passes through ST beautify and sticker stages, and their outputs become the texture
 * handed back to the Zego client. allocateAndStart must run before frames arrive: it records the
 * client, creates drawers, starts a background thread that loads the detection model, and sets up
 * the beautify and sticker instances. Size-dependent GL objects are created lazily on the first
 * frame of each size and freed on a size change or in stopAndDeAllocate. Public setters and
 * showSticker adjust persisted beauty strengths and a temporary sticker that a main-looper timer
 * clears.
 */
package com.welnotix.android.utils;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnotix.android.cloudapi.result.JsonObjectSerializable;
import com.welnotix.android.base.BaseApplication;
import com.welnotix.android.framework.storage.cache.Cache;
import com.welnotix.android.framework.storage.cache.ObjectCacheID;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.welnotix.android.utils.ve_gl.GlRectDrawer;
import com.welnotix.android.utils.ve_gl.GlUtil;
import com.sensetime.stmobile.STBeautifyNative;
import com.sensetime.stmobile.STHumanAction;
import com.sensetime.stmobile.STMobileFaceAttributeNative;
import com.sensetime.stmobile.STMobileHumanActionNative;
import com.sensetime.stmobile.STMobileObjectTrackNative;
import com.sensetime.stmobile.STMobileStickerNative;
import com.sensetime.stmobile.model.STMobile106;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;

import org.json.JSONObject;

//ZEGO Demo 使用2d纹理的视频滤镜
public class VideoFilterGlTexture2dDemo extends ZegoVideoFilter implements SurfaceTexture.OnFrameAvailableListener {
    /**
     * Set in allocateAndStart and cleared in stopAndDeAllocate, so getInstance returns null
     * whenever no filter is running.
     */
    private static VideoFilterGlTexture2dDemo instance;

    public static float[] projectionMatrix = new float[16];
    public static float[] viewMatrix = new float[16];
    public static float[] mvpMatrix = new float[16];

    private String tag = "VideoFilterGlTexture2dDemo";

    /**
     * drawer copies textures into the bound framebuffer in onProcessCallback.
     */
    private GlRectDrawer drawer;
    private GlRectDrawer outputDrawer;

    private ZegoVideoFilter.Client client = null;

    /**
     * The owned RGBA texture and its framebuffer, both sized width by height; zero means not yet
     * allocated, which onProcessCallback checks to decide whether to create or just rebind.
     */
    private int textureId = 0;
    private int framebufferId = 0;
    /**
     * Identity transform passed to drawRgb, so each copy is drawn without rotation or flipping.
     */
    private float[] identityMatrix = new float[]{
            1, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 1, 0,
            0, 0, 0, 1
    };

    /**
     * Size of the owned textures; zeroed in allocateAndStart so the first frame always takes the
     * size-change branch.
     */
    private int width = 0;
    private int height = 0;

    // 当前纹理，用当前纹理贯穿整个美颜+滤镜处理流程
    int currentTexture = 0;
    private STMobileStickerNative stickerNative = null;
    private STBeautifyNative beautifyNative = null;
    private STMobileHumanActionNative humanActionNative = null;
    private STMobileFaceAttributeNative faceAttributeNative = null;
    private STMobileObjectTrackNative objectTrackNative = null;
    /**
     * Null means no sticker; updateTriggerAction then drops the sticker part of the mask.
     */
    private String stickerName;
    /**
     * Gates both sticker processing per frame and the sticker part of triggerAction.
     */
    private boolean stickerEnabled = true;
    /**
     * Volatile because the loader thread sets it while onProcessCallback reads it for every frame;
     * while false, detection is skipped and the action is null.
     */
    private volatile boolean humanActionReady = false;
    private int detectConfig = 131568;
    /**
     * Serializes loader threads, since each allocateAndStart starts a new one that resets and then
     * sets humanActionReady.
     */
    private Object modelLock = new Object();
    /**
     * Controls both loading the three extra sub-models and adding their bits to triggerAction, so
     * the two stay in step.
     */
    private boolean eyeballModelEnabled = true;
    /**
     * This initial mask is replaced when initSticker calls updateTriggerAction during
     * allocateAndStart.
     */
    private long triggerAction = 101177407L;

    /**
     * Main-looper handler that runs the sticker auto-clear; stop sets it to null and showSticker
     * recreates it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private int unusedCounter = 0;
    float[] transformMatrix = new float[16];
    /**
     * One-element arrays holding the beautify and sticker output textures; null means not
     * allocated at the current size, and releaseEffectTextures returns them to null.
     */
    private int[] beautifyTextureHolder = null;
    private int[] stickerTextureHolder = null;

    // 美颜参数
    private float redness;
    private float smooth;
    private float whiteness;
    private float enlargeEye;
    private float shrinkFace;
    private float shrinkJaw;

    /**
     * Only constructs the native wrappers; their createInstance calls happen later in
     * allocateAndStart.
     */
    public VideoFilterGlTexture2dDemo() {
        stickerNative = new STMobileStickerNative();
        beautifyNative = new STBeautifyNative();
        humanActionNative = new STMobileHumanActionNative();
    }

    @Override
    protected void allocateAndStart(Client client) {
        // The model loads asynchronously, so frames can arrive before humanActionReady is true,
        // while beautify and sticker are set up synchronously on the calling thread.
        instance = this;
        this.client = client;

        width = 0;
        height = 0;

        // stopAndDeAllocate nulls the drawers, so each start after a stop creates fresh ones here.
        if (drawer == null) {
            drawer = new GlRectDrawer();
        }

        if (outputDrawer == null) {
            outputDrawer = new GlRectDrawer();
        }

        LogUtils.d(tag, "initHumanAction");
        loadHumanActionModel();
        initBeautify();
        initSticker();
        LogUtils.d(tag, "initHumanAction end");
    }

    @Override
    protected void stopAndDeAllocate() {
        // GL deletions act on whichever context is current on the calling thread, the same one
        // that created these objects in onProcessCallback.
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }

        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            framebufferId = 0;
        }

        if (drawer != null) {
            drawer.release();
            drawer = null;
        }

        if (outputDrawer != null) {
            outputDrawer.release();
            outputDrawer = null;
        }

        releaseEffectTextures();

        // Cancels any pending sticker auto-clear so it cannot fire after teardown.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler = null;
        }
        // client is dereferenced without a check, so stop must follow a completed
        // allocateAndStart.
        client.destroy();
        client = null;
        instance = null;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {

    }

    @Override
    protected int supportBufferType() {
        return 32;
    }

    @Override
    protected int dequeueInputBuffer(int width, int height, int strides) {
        return 0;
    }

    @Override
    protected ByteBuffer getInputBuffer(int index) {
        return null;
    }

    @Override
    protected void queueInputBuffer(int index, int width, int height, int strides, long timestamp) {

    }

    @Override
    protected SurfaceTexture getSurfaceTexture() {
        return null;
    }

    @Override
    protected void onProcessCallback(int textureId, int width, int height, long timestamp) {
        // Any size change, including the first frame after start, frees every size-dependent
        // texture so they are recreated at the new size; going from 640×480 to 1280×720 drops the
        // owned texture, its framebuffer and both effect textures.
        if (this.width != width || this.height != height) {
            // Size changed: release the texture and framebuffer
            if (this.textureId != 0) {
                GLES20.glDeleteTextures(1, new int[]{this.textureId}, 0);
                this.textureId = 0;
            }

            if (this.framebufferId != 0) {
                GLES20.glDeleteFramebuffers(1, new int[]{this.framebufferId}, 0);
                this.framebufferId = 0;
            }

            releaseEffectTextures();

            this.width = width;
            this.height = height;
        }

        this.currentTexture = textureId;

        if (this.textureId == 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            // Allocates storage only (null data) on texture unit 1 at the current frame size.
            this.textureId = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, null);
            this.framebufferId = GlUtil.generateFrameBuffer(this.textureId);
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);
        }

        // Copies the incoming frame into this.textureId through the bound framebuffer, so the
        // glReadPixels below reads this frame.
        drawer.drawRgb(this.currentTexture, identityMatrix, width, height, 0, 0, width, height);

        // Four bytes per RGBA pixel: a 720×1280 frame needs 720*1280*4 = 3,686,400 bytes,
        // allocated anew for every frame.
        ByteBuffer buffer = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        long clock = System.currentTimeMillis();

        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
        LogUtils.i(tag, "read buffer: %d", System.currentTimeMillis() - clock);
        buffer.position(0);

        clock = System.currentTimeMillis();
        //human detect
        STHumanAction action = humanActionReady ? humanActionNative.humanActionDetect(buffer.array(), 6, triggerAction, getDeviceOrientation(), width, height) : null;
        LogUtils.i(tag, "human action cost time: %d", System.currentTimeMillis() - clock);
        boolean dectect = action != null && action.getMobileFaces() != null &&
                action.getMobileFaces().length > 0;
        LogUtils.i(tag, "human dectect = %s", String.valueOf(dectect));

        if (dectect) {
        }

        //beauty
        if (beautifyTextureHolder == null) {
            // Allocated once per frame size; a size change nulls the holder so this runs again.
            beautifyTextureHolder = new int[1];
            beautifyTextureHolder[0] = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                    GLES20.GL_UNSIGNED_BYTE, null);
        }

        // faces stays null when detection is skipped or finds nothing; outputFace is sized to
        // match only when there is at least one face, e.g. two faces give a two-element array.
        STMobile106[] faces = null;
        STMobile106[] outputFace = null;
        if (action != null) {
            faces = action.getMobileFaces();
            if (faces != null && faces.length > 0) {
                outputFace = new STMobile106[faces.length];
            }
        }
        // Here textureId is the method parameter, which shadows the field, so beautify reads the
        // original incoming frame; a non-zero return leaves currentTexture on that frame.
        if (beautifyNative.processTexture(textureId, width, height, faces, beautifyTextureHolder[0], outputFace) == 0) {
            this.currentTexture = beautifyTextureHolder[0];
        }


        //sticker
        if (stickerEnabled) {
            // Allocating the sticker texture is also where the trigger mask is recomputed and the
            // current sticker reapplied, which happens on the first frame and after every size
            // change.
            if (stickerTextureHolder == null) {
                stickerTextureHolder = new int[1];
                stickerTextureHolder[0] = GlUtil.generateTexture(GLES20.GL_TEXTURE_2D);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                        GLES20.GL_UNSIGNED_BYTE, null);
                updateTriggerAction(true, stickerNative.getTriggerAction());
                if (!TextUtils.isEmpty(stickerName)) {
                    stickerNative.changeSticker(stickerName);
                }
            }
            System.currentTimeMillis();
            // Reads currentTexture, so the sticker is layered onto the beautified output when
            // beautify succeeded.
            if (stickerNative.processTexture(currentTexture, action, getDeviceOrientation(),
                    width, height, false,
                    stickerTextureHolder[0]) == 0) {
                currentTexture = stickerTextureHolder[0];
            }
        }


        //draw
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, this.framebufferId);

        // Rebinding first makes this draw target this.textureId whatever the effect calls left
        // bound; currentTexture, handed to the client next, is the last successful stage: sticker
        // output, else beautify output, else the incoming texture.
        drawer.drawRgb(this.currentTexture, identityMatrix, width, height, 0, 0, width, height);

        // Pass the processed texture to the client
        client.onProcessCallback(this.currentTexture, width, height, timestamp);
    }

    /**
     * Shifts the accelerometer direction down by one and wraps the negative case with XOR 3: 0
     * gives -1 and so 0^3 = 3, 1 gives 0, 2 gives 1, 3 gives 2.
     */
    private int getDeviceOrientation() {
        int orientation = Accelerometer.getDirection();
        int rotated = orientation - 1;
        return rotated < 0 ? orientation ^ 3 : rotated;
    }

    /**
     * Deletes both effect textures and nulls the holders so onProcessCallback reallocates them
     * lazily; called on a size change and on stop.
     */
    private void releaseEffectTextures() {
        if (beautifyTextureHolder != null) {
            GLES20.glDeleteTextures(1, beautifyTextureHolder, 0);
            beautifyTextureHolder = null;
        }
        if (stickerTextureHolder != null) {
            GLES20.glDeleteTextures(1, stickerTextureHolder, 0);
            stickerTextureHolder = null;
        }
    }


    private void loadHumanActionModel() {
        // Every call starts a new thread; modelLock keeps overlapping loads from interleaving.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (modelLock) {
                    humanActionReady = false;
                    // The model directory is the app-private "libs" directory joined with a name
                    // from the cached properties JSON, whose "st_modules" field is itself a JSON
                    // string of a string map holding "st_model_name".
                    File modelPath = BaseApplication.getApplication().getDir("libs", 0);
                    String modelName = "";
                    JsonObjectSerializable cache = Cache.getJsonObject(ObjectCacheID.PROPERTIES_ANDROID.name());
                    if (cache != null && !StringUtils.isEmpty(cache.getString())) {
                        // Any parse error is swallowed, and the model name keeps its initial
                        // value.
                        try {
                            JSONObject json = new JSONObject(cache.getString());
                            String mapJson = json.optString("st_modules");
                            if (!TextUtils.isEmpty(mapJson)) {
                                Type type = new TypeToken<Map<String, String>>() {
                                }.getType();
                                Gson gson = new Gson();
                                Map<String, String> moduleMap = gson.fromJson(mapJson, type);
                                if (moduleMap != null && moduleMap.get("st_model_name") != null) {
                                    modelName = moduleMap.get("st_model_name");
                                }
                            }
                        } catch (Exception ignore) {
                        }
                    }
                    File mModelDir = new File(modelPath, modelName);
                    // createInstance is attempted only when that directory exists.
                    if (mModelDir.exists()) {
                        // 具体检测配置字可以改变， 根据需求添加
                        int result = humanActionNative.createInstance(mModelDir.getAbsolutePath(), detectConfig);
                        LogUtils.i(tag, "the result for createInstance for human_action is %d", result);
                        // Sub-model results are only logged, so readiness depends solely on
                        // createInstance returning 0.
                        if (result == 0) {
                            if (eyeballModelEnabled) {
                                int result3d = humanActionNative.addSubModelFromAssetFile(FileUtils.getEyeballCenterModelName(), BaseApplication.getApplication().getAssets());
                                LogUtils.i(tag, "add eyeball center model result %d", result3d);
                                result3d = humanActionNative.addSubModelFromAssetFile(FileUtils.getEyeballContourModelName(), BaseApplication.getApplication().getAssets());
                                LogUtils.i(tag, "add eyeball contour model result %d", result3d);
                                result3d = humanActionNative.addSubModelFromAssetFile(FileUtils.getFaceExtraModelName(), BaseApplication.getApplication().getAssets());
                                LogUtils.i(tag, "add face extra model result %d", result3d);
                            }
                            humanActionNative.setParam(2, 0.35f);
                            humanActionReady = true;
                        }
                    } else {
                        // Logged on the loading thread; frames then pass without detection.
                        LogUtils.d(tag, "action model cannot be null.");
                    }
                }
            }
        }).start();
    }

    /**
     * The setters store values as strings (0.5f becomes "0.5"), which are parsed back here; each
     * second argument supplies the default, such as 0.9 for smooth, and a stored string that is
     * not a valid float makes Float.parseFloat throw NumberFormatException.
     */
    private void loadBeautyParams() {
        String redness = PreferenceUtils.getInstance().getString("beauty.pg.redness", String.valueOf(0.1f));
        if (!TextUtils.isEmpty(redness)) {
            this.redness = Float.parseFloat(redness);
        }
        String smooth = PreferenceUtils.getInstance().getString("beauty.pg.smooth", String.valueOf(0.9f));
        if (!TextUtils.isEmpty(smooth)) {
            this.smooth = Float.parseFloat(smooth);
        }

        String whiteness = PreferenceUtils.getInstance().getString("beauty.pg.whiteness", String.valueOf(0.3f));
        if (!TextUtils.isEmpty(whiteness)) {
            this.whiteness = Float.parseFloat(whiteness);
        }
        String enlargeEye = PreferenceUtils.getInstance().getString("beauty.pg.enlarge.eye", String.valueOf(0.05f));
        if (!TextUtils.isEmpty(enlargeEye)) {
            this.enlargeEye = Float.parseFloat(enlargeEye);
        }
        String shrinkFace = PreferenceUtils.getInstance().getString("beauty.pg.shrink.face", String.valueOf(0.05f));
        if (!TextUtils.isEmpty(shrinkFace)) {
            this.shrinkFace = Float.parseFloat(shrinkFace);
        }
        String shrinkJaw = PreferenceUtils.getInstance().getString("beauty.pg.shrink.jaw", String.valueOf(0f));
        if (!TextUtils.isEmpty(shrinkJaw)) {
            this.shrinkJaw = Float.parseFloat(shrinkJaw);
        }
    }

    private void initBeautify() {
        loadBeautyParams();
        // Parameters are pushed only when createInstance returns 0; ids 1 and 3 to 7 must stay
        // matched with the setters below, which push to the same ids.
        int result = beautifyNative.createInstance();
        LogUtils.d(tag, "the result is for initBeautify " + result);
        if (result == 0) {
            beautifyNative.setParam(1, redness);
            beautifyNative.setParam(3, smooth);
            beautifyNative.setParam(4, whiteness);
            beautifyNative.setParam(5, enlargeEye);
            beautifyNative.setParam(6, shrinkFace);
            beautifyNative.setParam(7, shrinkJaw);
        }
    }

    private void initSticker() {
        // On a first start stickerName may still be null, so changeSticker receives null; the
        // trigger mask is computed afterwards from the native trigger actions.
        int result = stickerNative.createInstance(BaseApplication.getApplication(), null);
        if (stickerEnabled) {
            stickerNative.changeSticker(stickerName);
        }
        updateTriggerAction(true, stickerNative.getTriggerAction());
        LogUtils.i(tag, "the result for createInstance for human_action is %d", result);
    }

    /**
     * Returns null before allocateAndStart or after stopAndDeAllocate.
     */
    public static VideoFilterGlTexture2dDemo getInstance() {
        return instance;
    }

    public float getRedness() {
        return redness;
    }

    public float getSmooth() {
        return smooth;
    }

    public float getWhiteness() {
        return whiteness;
    }

    public float getEnlargeEye() {
        return enlargeEye;
    }

    public float getShrinkFace() {
        return shrinkFace;
    }

    public float getShrinkJaw() {
        return shrinkJaw;
    }

    /**
     * Accepts only the open range 0 to 1: 0.5 is stored, persisted and pushed to native, while 0,
     * 1 or negatives are ignored without error, so a strength cannot be set back to 0 here.
     */
    public void setRedness(float redness) {
        if (redness <= 0 || redness >= 1) {
            return;
        }
        this.redness = redness;
        PreferenceUtils.getInstance().putString("beauty.pg.redness", redness + "");
        beautifyNative.setParam(1, this.redness);
    }

    /**
     * Same open-range rule as setRedness; the key matches the one loadBeautyParams reads.
     */
    public void setSmooth(float smooth) {
        if (smooth <= 0 || smooth >= 1) {
            return;
        }
        this.smooth = smooth;
        PreferenceUtils.getInstance().putString("beauty.pg.smooth", smooth + "");
        beautifyNative.setParam(3, this.smooth);
    }

    /**
     * Same open-range rule; native id 4 matches initBeautify.
     */
    public void setWhiteness(float whiteness) {
        if (whiteness <= 0 || whiteness >= 1) {
            return;
        }
        this.whiteness = whiteness;
        PreferenceUtils.getInstance().putString("beauty.pg.whiteness", whiteness + "");
        beautifyNative.setParam(4, this.whiteness);
    }

    /**
     * Same open-range rule; native id 5 matches initBeautify.
     */
    public void setEnlargeEye(float t) {
        if (t <= 0 || t >= 1) {
            return;
        }
        enlargeEye = t;
        PreferenceUtils.getInstance().putString("beauty.pg.enlarge.eye", t + "");
        beautifyNative.setParam(5, enlargeEye);
    }

    /**
     * Same open-range rule; native id 6 matches initBeautify.
     */
    public void setShrinkFace(float t) {
        if (t <= 0 || t >= 1) {
            return;
        }
        shrinkFace = t;
        PreferenceUtils.getInstance().putString("beauty.pg.shrink.face", t + "");
        beautifyNative.setParam(6, shrinkFace);
    }

    /**
     * Same open-range rule, so the loaded default of 0 cannot be restored through this setter.
     */
    public void setShrinkJaw(float t) {
        if (t <= 0 || t >= 1) {
            return;
        }
        shrinkJaw = t;
        PreferenceUtils.getInstance().putString("beauty.pg.shrink.jaw", t + "");
        beautifyNative.setParam(7, shrinkJaw);
    }

    /**
     * Switches the native sticker only when the name differs, then restarts a single timer, so the
     * sticker stays for start milliseconds after the latest call: showing "a" twice 2 s apart with
     * start 5000 keeps it until 7 s after the first call.
     */
    public void showSticker(String stickerName, long start) {
        if (this.stickerName == null || !this.stickerName.equals(stickerName)) {
            this.stickerName = stickerName;
            stickerNative.changeSticker(this.stickerName);
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        // Clears every pending message on this handler, not just the previous auto-clear.
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears both the remembered name and the native sticker; triggerAction is not
                // recomputed here.
                VideoFilterGlTexture2dDemo.this.stickerName = null;
                stickerNative.changeSticker(null);
            }
        }, start);
    }

    /**
     * Worked case with no sticker, noOp true and eyeball models enabled: actions becomes 0, then
     * 0|1 = 1, then 1|0x1000000|0x2000000|0x4000000 = 0x7000001; both shown callers pass true.
     */
    private void updateTriggerAction(boolean noOp, long actions) {
        if (!stickerEnabled || stickerName == null) {
            actions = 0;
        }
        if (noOp) {
            triggerAction = actions | 1L;
        } else {
            triggerAction = actions;
        }
        if (eyeballModelEnabled) {
            triggerAction |= 0x1000000L | 0x2000000L | 0x4000000L;
        }
    }

    public interface OnSurfaceTextureListener {}

}
