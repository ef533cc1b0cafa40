// Stand-in for SenseTime STMobile's STMobileStickerNative: the sticker renderer. Its native
// library is not present: creating it fails (-1), no sticker loads and no texture is processed.
package com.sensetime.stmobile;

import android.content.Context;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STStickerInputParams;

public class STMobileStickerNative {
    /** Result every call gives: the native library is not available. */
    public static final int RESULT_NOT_AVAILABLE = -1;

    /**
     * Every int call here gives -1 and getNeededInputParams and getTriggerAction give a fixed 0,
     * unlike the real class, which runs its native library and returns the native result code (0
     * on success).
     */
    public int createInstance(Context context) {
        return RESULT_NOT_AVAILABLE;
    }

    public int createInstance(Context context, String zipPath) {
        return RESULT_NOT_AVAILABLE;
    }

    public int addSticker(String path) {
        return RESULT_NOT_AVAILABLE;
    }

    public int changeSticker(String path) {
        return RESULT_NOT_AVAILABLE;
    }

    public int removeSticker(int stickerId) {
        return RESULT_NOT_AVAILABLE;
    }

    public void removeAllStickers() {
    }

    public int getNeededInputParams() {
        return 0;
    }

    public long getTriggerAction() {
        return 0;
    }

    public int processTexture(int textureIn, STHumanAction humanAction, int rotate, int width, int height,
                              boolean needsMirror, int textureOut) {
        return RESULT_NOT_AVAILABLE;
    }

    public int processTexture(int textureIn, STHumanAction humanAction, int rotate, int frontRotate, int width,
                              int height, boolean needsMirror, STStickerInputParams params, int textureOut) {
        return RESULT_NOT_AVAILABLE;
    }

    public int processTextureAndOutputBuffer(int textureIn, STHumanAction humanAction, int rotate, int frontRotate,
                                             int width, int height, boolean needsMirror,
                                             STStickerInputParams params, int textureOut, int outputFormat,
                                             byte[] outputBuffer) {
        return RESULT_NOT_AVAILABLE;
    }

    public void destroyInstance() {
    }
}
