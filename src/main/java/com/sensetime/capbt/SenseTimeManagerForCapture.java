/*
 * Runs each capture frame through optional face detection, then beautify, sticker and filter
 * stages. Each stage renders into its own offscreen texture, sized to the frame. drawFrame stores
 * the frame and its size and resizes the textures through updateTextureSize. It then chains the
 * stages: a stage passes on its own texture only when its native call returns 0, and otherwise
 * passes its input texture through unchanged. Detection reads a copy of the shared frameBuffer
 * taken under frameLock. With readBackEnabled, each active stage also reads its output into
 * outputBuffer and hands it to HandlerUtils.sendImage, tagged 1 for beautify, 2 for sticker and 3
 * for filter.
 */
package com.sensetime.capbt;

import android.hardware.Camera;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.sensetime.BaseSenseTimeManager;
import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STStickerInputParams;
import com.sensetime.utils.Accelerometer;
import com.sensetime.utils.AppLogger;
import com.sensetime.utils.HandlerUtils;
import com.sensetime.utils.gl.GlUtil;
import com.sensetime.utils.gl.contract.IGetBufferCallback;

public class SenseTimeManagerForCapture extends BaseSenseTimeManager implements IGetBufferCallback {

    private static final String TAG = "SenseTimeManager";

    /**
     * Private copy of the frame sized width*height*3/2, the NV21 layout; for example, a 1280x720
     * frame needs 1,382,400 bytes.
     */
    private byte[] nv21Data;
    private int imageWidth;
    private int imageHeight;
    /**
     * Allocated anew at width*height*4 bytes by each stage that reads back, so a 1280x720 frame
     * takes 3,686,400 bytes per stage per frame.
     */
    private byte[] outputBuffer;
    private int imageRotation;
    /**
     * Volatile because it is read across threads. While it is true, detection is skipped, and the
     * next updateTextureSize rebuilds all textures and clears it.
     */
    private volatile boolean cameraChanging;
    private int textureWidth;
    private int textureHeight;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;

    private int[] beautifyTextures;
    private int[] stickerTextures;

    private int[] filterTextures;

    /**
     * Returns null when the detector handle is not initialized, when the camera is changing, or
     * when no frame bytes are present. Otherwise it detects on a snapshot of the frame and maps
     * the result to the image's size, the camera facing and the current accelerometer direction.
     */
    private STHumanAction detectHumanAction() {
        Log.i(TAG, "checkHumanActionDetect() isCreateHumanActionHandleSucceeded:" + humanActionInited);
        STHumanAction humanAction = null;
        if (humanActionInited) {
            if (cameraChanging || frameBuffer == null || frameBuffer.length <= 0) {
                Log.i(TAG, "checkHumanActionDetect() | mCameraChanging || mImageData == null || mImageData.length != mImageHeight * mImageWidth * 3 / 2");
            } else {
                Log.d(TAG, "@@@ data:" + frameBuffer.length + " | width:" + imageWidth + " | height:" + imageHeight + " | rotation:" + imageRotation);
                synchronized (frameLock) {
                    // Reallocates only when the frame size changes, so frames of the same size
                    // reuse one buffer.
                    if (nv21Data == null || nv21Data.length != imageHeight * imageWidth * 3 / 2) {
                        nv21Data = new byte[imageHeight * imageWidth * 3 / 2];
                    }

                    // Copies only when the frame fits. A larger frame is not copied, and detection
                    // then runs on the bytes already in the buffer.
                    if (frameBuffer != null && nv21Data.length >= frameBuffer.length) {
                        System.arraycopy(frameBuffer, 0, nv21Data, 0, frameBuffer.length);
                    }
                }

                if (imageHeight * imageWidth * 3 / 2 > nv21Data.length) {
                    Log.i(TAG, "checkHumanActionDetect() | mImageHeight * mImageWidth * 3 / 2 > mNv21ImageData.length");
                    return null;
                }

                long start = System.currentTimeMillis();
                Log.d(TAG, "humanActionDetect() mImageHeight:" + imageHeight + " | mImageWidth:" + imageWidth);
                STHumanAction result = humanActionNative.humanActionDetect(
                        nv21Data,
                        3,
                        triggerAction,
                        getRotationForHuman() /*rotation*/,
                        imageHeight,
                        imageWidth);
                humanAction = STHumanAction.humanActionRotateAndMirror(
                        result,
                        imageWidth,
                        imageHeight,
                        cameraFacing,
                        0,
                        Accelerometer.getDirection());

                if (humanAction != null) {
                    AppLogger.getInstance().info(SenseTimeManagerForCapture.class, "human action, face count : " + humanAction.headCount);
                } else {
                    AppLogger.getInstance().info(SenseTimeManagerForCapture.class, "human action is null.");
                }

                AppLogger.getInstance().info(SenseTimeManagerForCapture.class, "human action cost time: " + (System.currentTimeMillis() - start));
            }
        }

        return humanAction;
    }

    /**
     * Deletes all three textures when the size changes or a camera change is pending. For a frame
     * of the same size nothing is deleted and createTextures does nothing.
     */
    private void updateTextureSize(int texWidth, int texHeight) {
        AppLogger.getInstance().info(SenseTimeManagerForCapture.class, "SenseTimeManager texWidth:" + texWidth + " | texHeight:" + texHeight);
        if (textureWidth != texWidth || textureHeight != texHeight || cameraChanging) {
            resetFrameState();
            textureWidth = texWidth;
            textureHeight = texHeight;
            cameraChanging = false;
            if (beautifyTextures != null) {
                GLES20.glDeleteTextures(1, beautifyTextures, 0);
                beautifyTextures = null;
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
        // createTextures allocates only missing textures. Existing ones are deleted above when the
        // size changes, so they are recreated at the new size.
        createTextures();
    }

    /**
     * Allocates each missing texture at the current size. This is a GLES call, so it needs a GL
     * context current on the calling thread.
     */
    private void createTextures() {
        if (beautifyTextures == null) {
            beautifyTextures = new int[1];
            GlUtil.initTexture(textureWidth, textureHeight, beautifyTextures, GLES20.GL_TEXTURE_2D);
        }

        if (stickerTextures == null) {
            stickerTextures = new int[1];
            GlUtil.initTexture(textureWidth, textureHeight, stickerTextures, GLES20.GL_TEXTURE_2D);
        }

        if (filterTextures == null) {
            filterTextures = new int[1];
            GlUtil.initTexture(textureWidth, textureHeight, filterTextures, GLES20.GL_TEXTURE_2D);
        }
    }

    /**
     * The detector is destroyed under actionLock so this does not overlap other code holding that
     * lock; the other instances are destroyed without a lock.
     */
    private void destroyAlgorithmInstances() {
        synchronized (actionLock) {
            humanActionNative.destroyInstance();
        }
        faceAttributeNative.destroyInstance();
        objectTrackNative.destroyInstance();
        animalNative.destroyInstance();
        avatarNative.destroyInstance();
    }

    private void destroyBeautify() {
        beautifyNative.destroyBeautify();
    }


    private void destroyFilter() {
        streamFilterNative.destroyInstance();
    }

    private void destroySticker() {
        stickerNative.destroyInstance();
    }

    /**
     * Tears down the native effect instances first, then the detectors, then the textures. It
     * empties the frame buffers so that a later detectHumanAction sees no frame.
     */
    @Override
    public void onSurfaceDestroyed2() {
        Log.i(TAG, "onSurfaceDestroyed()");
        resetFrameState();
        humanActionNative.reset();

        destroyBeautify();
        destroySticker();
        destroyFilter();
        destroyAlgorithmInstances();

        if (beautifyTextures != null) {
            GLES20.glDeleteTextures(1, beautifyTextures, 0);
            beautifyTextures = null;
        }

        if (stickerTextures != null) {
            GLES20.glDeleteTextures(1, stickerTextures, 0);
            stickerTextures = null;
        }

        if (filterTextures != null) {
            GLES20.glDeleteTextures(1, filterTextures, 0);
            filterTextures = null;
        }

        if (nv21Data != null) {
            nv21Data = null;
        }

        synchronized (frameLock) {
            if (frameBuffer != null) {
                // Uses an empty array rather than null because detectHumanAction treats a length
                // of 0 or less as no frame and skips detection.
                frameBuffer = new byte[0];
            }
        }

        if (outputBuffer != null) {
            outputBuffer = new byte[0];
        }
    }

    /**
     * The texture size is set to the image size. Detection, beautify and sticker run only when at
     * least one of the three enable flags is set; the filter stage is always reached. Returns the
     * id of the last texture produced, or textureId if every stage was skipped or failed.
     */
    public int drawFrame(int textureId, byte[] imageData, int imageWidth, int imageHeight, int imageRotation) {
        frameBuffer = imageData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageRotation = imageRotation;

        updateTextureSize(imageWidth, imageHeight);

        int processedTexId = textureId;
        STHumanAction humanAction = null;
        if (humanActionEnabled || stickerEnabled || faceEnabled) {
            humanAction = detectHumanAction();
            if (humanAction == null) {
                Log.i(TAG, "checkHumanActionDetect() humanAction == null");
            }

            Log.d(TAG, "flashDrawFrame() getCurrentOrientation():" + getCurrentOrientation2());
            processedTexId = applyBeautify(textureId, textureWidth, textureHeight, getCurrentOrientation2(), humanAction);

            // applyBeautify first sets lastResult to 1000, so the shared humanAction field is used
            // only when beautify ran and returned 0. Otherwise the stickers get the fresh
            // detection result.
            STHumanAction nextHumanAction = lastResult == 0 ? this.humanAction : humanAction;
            // If a camera change is seen at this point, the beautify output is returned and both
            // sticker and filter are skipped for this frame.
            if (cameraChanging) {
                return processedTexId;
            }
            processedTexId = applySticker(processedTexId, textureWidth, textureHeight, getCurrentOrientation2(), nextHumanAction);
        }

        processedTexId = applyFilter(processedTexId, textureWidth, textureHeight);

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        return processedTexId;
    }

    private void resetFrameState() {

    }

    /**
     * Turns the direction back one step and wraps 0 to 3. Traced: 0 gives -1, so 0^3 = 3; 1 gives
     * 0; 2 gives 1; 3 gives 2.
     */
    private int getCurrentOrientation2() {
        int dir = Accelerometer.getDirection();
        int orientation = dir - 1;
        if (orientation < 0) {
            orientation = dir ^ 3;
        }

        return orientation;
    }

    /**
     * Example: front camera, direction 1, imageRotation 270. Direction 1 is odd, so 1^2 gives 3.
     * For the back camera with direction 0, the swap first gives 2; with imageRotation 90, 2 is
     * even, so it flips back to 0.
     */
    private int getRotationForHuman() {
        boolean isFront = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int rotation = Accelerometer.getDirection();
        // the back camera swaps directions 0 and 2
        if (!isFront && rotation == 0) {
            rotation = 2;
        } else if (!isFront && rotation == 2) {
            rotation = 0;
        }

        // flip when the image rotation and the device direction disagree
        if ((imageRotation == 270 && ((rotation & 1) == 1))
                || (imageRotation == 90 && ((rotation & 1) == 0))) {
            rotation = rotation ^ 2;
        }
        return rotation;
    }


    /**
     * Sets lastResult to 1000 before anything else, so when beautify is disabled drawFrame sees a
     * non-zero result. On success it returns beautifyTextures[0]; otherwise it returns the input
     * texture.
     */
    private int applyBeautify(int textureId, int width, int height, int orientation, STHumanAction humanAction) {
        lastResult = 1000;
        if (humanActionEnabled) {
            long start = System.currentTimeMillis();
            if (readBackEnabled) {
                outputBuffer = new byte[imageWidth * imageHeight * 4];
                lastResult = beautifyNative.processTextureAndOutputBuffer(textureId, width, height, orientation, humanAction, beautifyTextures[0], outputBuffer, 3, this.humanAction);
                HandlerUtils.sendImage(1, outputBuffer, imageWidth, imageHeight);
            } else {
                Log.d(TAG, "onBeautifyProcessTexture | texId : " + textureId + " | texWidth : " + width + " | texHeight : " + height);
                Log.d(TAG, "onBeautifyProcessTexture | orientation : " + orientation);
                lastResult = beautifyNative.processTexture(textureId, width, height, orientation, humanAction, beautifyTextures[0], this.humanAction);
            }
            Log.i(TAG, "beautify result:" + lastResult + " | cost time: " + (System.currentTimeMillis() - start));

            textureId = lastResult == 0 ? beautifyTextures[0] : textureId;
        }
        return textureId;
    }


    /**
     * Style and strength are sent to the native filter only when pendingStyle is non-empty and
     * differs from what was last applied. An empty pendingStyle therefore keeps the previous style
     * and strength. The two branches pass the width and height arguments or the fields, which are
     * equal when called from drawFrame.
     */
    private int applyFilter(int textureId, int width, int height) {
        if (!TextUtils.isEmpty(pendingStyle)) {
            if (!pendingStyle.equals(filterStyle)) {
                filterStyle = pendingStyle;
                streamFilterNative.setStyle(filterStyle);
            }

            if (this.filterStrength != targetFilterStrength) {
                this.filterStrength = targetFilterStrength;
                streamFilterNative.setParam(0, this.filterStrength);
            }
        }

        if (filterEnabled) {
            long start = System.currentTimeMillis();
            if (readBackEnabled) {
                outputBuffer = new byte[imageWidth * imageHeight * 4];
                lastResult = streamFilterNative.processTextureAndOutputBuffer(textureId, width, height, filterTextures[0], outputBuffer, 3);
                HandlerUtils.sendImage(3, outputBuffer, imageWidth, imageHeight);
                Log.i(TAG, "mOutputBuffer:" + (outputBuffer == null ? "null" : String.valueOf(outputBuffer.length)));
            } else {
                lastResult = streamFilterNative.processTexture(textureId, textureWidth, textureHeight, filterTextures[0]);
            }
            Log.i(TAG, "filter result:" + lastResult + " | cost time: " + (System.currentTimeMillis() - start));
            textureId = lastResult == 0 ? filterTextures[0] : textureId;
        }
        return textureId;
    }

    /**
     * Skipped while a sticker change is in progress; lastResult then stays 1000 and the input
     * texture is returned. flipX is set for the front camera.
     */
    private int applySticker(int textureId, int width, int height, int orientation, STHumanAction humanAction) {
        lastResult = 1000;

        if (stickerEnabled && !stickerChanging) {
            long start = System.currentTimeMillis();
            int curStickerEvent = stickerParamType;
            Log.d(TAG, "sticker, event : " + stickerParamType);

            float[] matrix = {
                    0.0f, 0.0f, 0.0f, 1.0f,
            };

            boolean flipX = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            STStickerInputParams params = new STStickerInputParams(matrix, flipX, curStickerEvent);

            Log.d(TAG, "sticker, input event : " + params);
            if (readBackEnabled) {
                outputBuffer = new byte[imageWidth * imageHeight * 4];

                lastResult = stickerNative.processTextureAndOutputBuffer(
                        textureId,
                        humanAction,
                        orientation,
                        0,
                        width,
                        height,
                        false,
                        params,
                        stickerTextures[0],
                        6,
                        outputBuffer);
                HandlerUtils.sendImage(2, outputBuffer, imageWidth, imageHeight);
                Log.d(TAG, "sticker, processTextureAndOutputBuffer : " + lastResult);
            } else {
                lastResult = stickerNative.processTexture(
                        textureId,
                        humanAction,
                        orientation,
                        0,
                        width,
                        height,
                        false,
                        params,
                        stickerTextures[0]);
                Log.d(TAG, "sticker, processTexture : " + lastResult);
            }

            // Clears the event only if it did not change during processing, so an event set
            // meanwhile is delivered on the next frame instead of being lost.
            if (curStickerEvent == stickerParamType) {
                stickerParamType = 0;
            }
            textureId = lastResult == 0 ? stickerTextures[0] : textureId;

            Log.i(TAG, "sticker result:" + lastResult + " | cost time: " + (System.currentTimeMillis() - start));
        }
        return textureId;
    }



    /**
     * Protected, so instances are created only from this package or a subclass; it passes null to
     * the base constructor.
     */
    protected SenseTimeManagerForCapture() {
        super(null);
    }
}
