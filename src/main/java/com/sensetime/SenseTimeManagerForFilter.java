/*
 * Runs the per-frame GL pipeline on top of the base manager. processFrame detects human action on
 * the latest CPU frame given to setFrameBuffer, then passes the input texture through beauty,
 * sticker and filter steps. Each step renders into its own texture and returns its input unchanged
 * when disabled or when the native call fails. setViewSize sizes the pass textures on every frame,
 * and onSurfaceDestroyed2 frees them. With read-back or the output-buffer flag set, each pass also
 * fills a new byte buffer, and read-back posts that buffer through HandlerUtils.sendImage.
 */
package com.sensetime;

import android.content.Context;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STStickerInputParams;
import com.sensetime.utils.Accelerometer;
import com.sensetime.utils.HandlerUtils;
import com.sensetime.utils.gl.GlUtil;
import com.sensetime.utils.gl.contract.IGetBufferCallback;
import com.sensetime.utils.log.LogHelper;

public class SenseTimeManagerForFilter extends BaseSenseTimeManager implements IGetBufferCallback {

    private int textureWidth = 0;
    private int textureHeight = 0;
    /**
     * When true, detection is skipped and the next setViewSize recreates all pass textures;
     * processFrame checks it again after the beauty pass and stops there if it was set meanwhile.
     */
    private volatile boolean needsRebuild = false;
    /**
     * Reallocated at frame size by every buffer-output pass, so it holds the output of the last
     * pass that ran.
     */
    private byte[] outputBuffer;
    /**
     * Texture the pipeline currently holds; the filter pass reads it directly.
     */
    private int resultTexture;
    private int frameWidth;
    private int frameHeight;
    private byte[] lastBuffer;
    /**
     * The value 1 is passed to the sticker input params as true.
     */
    private int frontCamera = 1;

    /**
     * One-element arrays holding a GL texture name for each pass; null means not yet created.
     */
    private int[] beautyTextures;
    private int[] stickerTextures;
    private int[] filterTextures;

    public SenseTimeManagerForFilter(Context ctx) {
        super(ctx);
    }

    /**
     * Reads the volatile frameBuffer once into a local so a concurrent setFrameBuffer cannot swap
     * it mid-call. Four bytes per pixel are required: a 720x1280 frame needs 3,686,400 bytes. A
     * shorter or empty buffer, or an engine that is not ready, gives null.
     */
    private STHumanAction detectHumanAction() {
        STHumanAction detectResult = null;
        if (humanActionInited && !needsRebuild) {
            byte[] currentBuffer = frameBuffer;
            if (currentBuffer != null && currentBuffer.length > 0) {
                if (frameWidth * frameHeight * 4 > currentBuffer.length) {
                    return null;
                }
                detectResult = humanActionNative.humanActionDetect(
                        currentBuffer,
                        6,
                        triggerAction,
                        getOrientation(),
                        frameWidth,
                        frameHeight
                );
            }
        }
        return detectResult;
    }

    /**
     * Recording a size clears a pending rebuild and deletes the pass textures. Pass textures are
     * only created when absent, for example after a size change or after onSurfaceDestroyed2
     * deleted them.
     */
    private void setViewSize(int width, int height) {
        boolean hasViewSizeChanged = false;
        if (textureWidth != width || textureHeight != height) {
            hasViewSizeChanged = true;
        }
        if (needsRebuild) {
            hasViewSizeChanged = true;
        }
        if (hasViewSizeChanged) {
            textureWidth = width;
            textureHeight = height;
            needsRebuild = false;
            if (beautyTextures != null) {
                GLES20.glDeleteTextures(1, beautyTextures, 0);
                beautyTextures = null;
            }
            if (stickerTextures != null) {
                GLES20.glDeleteTextures(1, stickerTextures, 0);
                stickerTextures = null;
            }
            if (filterTextures != null) {
                GLES20.glDeleteTextures(1, filterTextures, 0);
                filterTextures = null;
            }
        }
        // Runs every frame, but only missing textures are created, so an unchanged size costs no
        // GL work here.
        createTextures();
    }

    /**
     * Textures are allocated at the current textureWidth x textureHeight, so setViewSize must
     * record the size before calling this.
     */
    private void createTextures() {
        if (null == beautyTextures) {
            beautyTextures = new int[1];
            GlUtil.createTexture(
                    textureWidth, textureHeight, beautyTextures, GLES20.GL_TEXTURE_2D);
        }
        if (null == stickerTextures) {
            stickerTextures = new int[1];
            GlUtil.createTexture(
                    textureWidth, textureHeight, stickerTextures, GLES20.GL_TEXTURE_2D);
        }
        if (null == filterTextures) {
            filterTextures = new int[1];
            GlUtil.createTexture(
                    textureWidth, textureHeight, filterTextures, GLES20.GL_TEXTURE_2D);
        }
    }

    /**
     * Device direction from the accelerometer, passed to detection and to the beauty and sticker
     * passes.
     */
    private int getOrientation() {
        return Accelerometer.getDirection();
    }

    /**
     * Runs only with humanActionEnabled; otherwise lastResult stays 1000 and processFrame hands
     * the raw detection to the sticker pass. Both paths render into beautyTextures[0] and write
     * the processed result into the humanAction field. The buffer path also fills a new
     * frame-sized buffer and, on read-back, posts it with the value 1.
     */
    private int processBeautyTexture(int textureIn, int width, int height, int orientation,
                                     STHumanAction detectResult, boolean outputBufferFlag) {
        lastResult = 1000;
        int result = textureIn;
        if (humanActionEnabled) {
            long beautyStartTime = System.currentTimeMillis();
            if (!readBackEnabled && !outputBufferFlag) {
                lastResult = beautifyNative.processTexture(textureIn,
                        width,
                        height,
                        orientation,
                        detectResult,
                        beautyTextures[0],
                        humanAction);
            } else {
                outputBuffer = new byte[frameWidth * frameHeight * 4];
                lastResult = beautifyNative.processTextureAndOutputBuffer(textureIn,
                        width,
                        height,
                        orientation,
                        detectResult,
                        beautyTextures[0],
                        outputBuffer,
                        3,
                        humanAction);
                if (readBackEnabled) {
                    HandlerUtils.sendImage(
                            1,
                            outputBuffer,
                            frameWidth,
                            frameHeight
                    );
                }
            }
            if (lastResult == 0) {
                result = beautyTextures[0];
            }
        }
        return result;
    }

    /**
     * Pending style and strength are applied only while pendingStyle is non-empty, and each native
     * setter runs only on an actual change. Unlike the other passes it does not reset lastResult,
     * so with the filter disabled lastResult keeps the sticker pass's value.
     */
    private int processFilterTexture(int textureIn, int width, int height, boolean outputBufferFlag) {
        int result = textureIn;
        if (!TextUtils.isEmpty(pendingStyle)) {
            if (!pendingStyle.equals(filterStyle)) {
                filterStyle = pendingStyle;
                streamFilterNative.setStyle(filterStyle);
            }
            if (filterStrength != targetFilterStrength) {
                filterStrength = targetFilterStrength;
                streamFilterNative.setParam(0, filterStrength);
            }
        }
        if (filterEnabled) {
            long filterStartTime = System.currentTimeMillis();
            if (!readBackEnabled && !outputBufferFlag) {
                // Reads resultTexture and the texture size fields instead of the parameters;
                // processFrame passes those same values, so they match.
                lastResult = streamFilterNative.processTexture(resultTexture, textureWidth, textureHeight,
                        filterTextures[0]);
            } else {
                outputBuffer = new byte[frameWidth * frameHeight * 4];
                lastResult = streamFilterNative.processTextureAndOutputBuffer(textureIn, width, height,
                        filterTextures[0],
                        outputBuffer,
                        3);
                if (readBackEnabled) {
                    HandlerUtils.sendImage(
                            3,
                            outputBuffer,
                            frameWidth,
                            frameHeight
                    );
                }
                LogHelper.info("SenseTimeManager", "mOutputBuffer:" + ((outputBuffer == null) ? "null" : outputBuffer.length));
            }
            if (lastResult == 0) {
                result = filterTextures[0];
            }
        }
        return result;
    }

    /**
     * Skipped while stickers are disabled or a change is marked in progress. stickerParamType is
     * copied into the input params and reset to 0 afterwards only if no other write happened
     * meanwhile, so a value written during the call survives to the next frame.
     */
    private int processStickerTexture(int textureIn, int width, int height, int orientation,
                                      STHumanAction humanActionResult, boolean outputBufferFlag) {
        lastResult = 1000;
        int result = textureIn;
        if (stickerEnabled && !stickerChanging) {
            long stickerStartTime = System.currentTimeMillis();
            int previousParamType = stickerParamType;
            STStickerInputParams inputParams =
                    new STStickerInputParams(
                            new float[]{0.0f, 0.0f, 0.0f, 1.0f},
                            frontCamera == 1,
                            previousParamType
                    );
            if (!readBackEnabled && !outputBufferFlag) {
                lastResult = stickerNative.processTexture(
                        textureIn,
                        humanActionResult,
                        orientation,
                        2,
                        width,
                        height,
                        false,
                        inputParams,
                        stickerTextures[0]
                );
            } else {
                outputBuffer = new byte[frameWidth * frameHeight * 4];
                lastResult = stickerNative.processTextureAndOutputBuffer(
                        textureIn,
                        humanActionResult,
                        orientation,
                        2,
                        width,
                        height,
                        false,
                        inputParams,
                        stickerTextures[0],
                        6,
                        outputBuffer
                );
                if (readBackEnabled) {
                    HandlerUtils.sendImage(2, outputBuffer, frameWidth, frameHeight);
                }
            }
            if (previousParamType == stickerParamType) {
                stickerParamType = 0;
            }
            if (lastResult == 0) {
                result = stickerTextures[0];
            }
        }
        return result;
    }

    @Override
    public void onSurfaceDestroyed2() {
        super.onSurfaceDestroyed2();
        if (beautyTextures != null) {
            GLES20.glDeleteTextures(1, beautyTextures, 0);
            beautyTextures = null;
        }
        if (stickerTextures != null) {
            GLES20.glDeleteTextures(1, stickerTextures, 0);
            stickerTextures = null;
        }
        if (filterTextures != null) {
            GLES20.glDeleteTextures(1, filterTextures, 0);
            filterTextures = null;
        }
        if (lastBuffer != null) {
            lastBuffer = null;
        }
        synchronized (frameLock) {
            if (frameBuffer != null) {
                frameBuffer = new byte[0];
            }
        }
        if (outputBuffer != null) {
            outputBuffer = new byte[0];
        }
    }

    /**
     * The early return for texture 0 comes after setViewSize, so the textures are still sized.
     * Detection, beauty and sticker run only when human action, stickers or face is enabled; the
     * filter pass always runs and checks its own switch. Depth testing is disabled before
     * returning.
     */
    public int processFrame(int textureIn, int width, int height) {
        setViewSize(width, height);
        resultTexture = textureIn;
        if (textureIn == 0) {
            return textureIn;
        }
        if (humanActionEnabled || stickerEnabled || faceEnabled) {
            STHumanAction detectResult = detectHumanAction();
            if (detectResult == null) {
                LogHelper.info("SenseTimeManager", "checkHumanActionDetect() humanAction == null");
            }
            // beauty processing
            resultTexture = processBeautyTexture(resultTexture, textureWidth, textureHeight, getOrientation(),
                    detectResult, outputBufferFlag);
            // textures are pending a rebuild: stop after the beauty pass
            if (needsRebuild) {
                return resultTexture;
            }

            STHumanAction humanActionResult = detectResult;
            // After a successful beauty pass, the sticker pass gets the processed humanAction;
            // otherwise it gets the raw detection, which may be null.
            if (lastResult == 0) {
                humanActionResult = humanAction;
            }
            resultTexture = processStickerTexture(resultTexture, textureWidth, textureHeight, getOrientation(),
                    humanActionResult, outputBufferFlag);
        }

        // filter processing
        resultTexture = processFilterTexture(resultTexture, textureWidth, textureHeight, outputBufferFlag);

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        return resultTexture;

    }

    /**
     * Stores the CPU frame that detectHumanAction reads on the next processFrame; the buffer is
     * used only if it holds at least width*height*4 bytes.
     */
    public void setFrameBuffer(byte[] buffer, int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
        this.frameBuffer = buffer;
    }
}
