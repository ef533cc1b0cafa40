// Stand-in for SenseTime STMobile's STBeautifyNative: the beauty renderer. Its native library is
// not present: creating it fails (-1) and no texture is processed.
package com.sensetime.stmobile;

import com.sensetime.stmobile.model.STHumanAction;
import com.sensetime.stmobile.model.STMobile106;

public class STBeautifyNative {
    /** Result every call gives: the native library is not available. */
    public static final int RESULT_NOT_AVAILABLE = -1;

    public int createInstance() {
        return RESULT_NOT_AVAILABLE;
    }

    public int setParam(int type, float value) {
        return RESULT_NOT_AVAILABLE;
    }

    public int processTexture(int textureIn, int width, int height, int rotate, STHumanAction humanAction,
                              int textureOut, STHumanAction humanActionOut) {
        return RESULT_NOT_AVAILABLE;
    }

    public int processTexture(int textureIn, int width, int height, STMobile106[] faces, int textureOut,
                              STMobile106[] facesOut) {
        return RESULT_NOT_AVAILABLE;
    }

    public int processTextureAndOutputBuffer(int textureIn, int width, int height, int rotate,
                                             STHumanAction humanAction, int textureOut, byte[] outputBuffer,
                                             int outputFormat, STHumanAction humanActionOut) {
        return RESULT_NOT_AVAILABLE;
    }

    public void destroyBeautify() {
    }
}
