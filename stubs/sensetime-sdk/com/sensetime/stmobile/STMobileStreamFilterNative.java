// Stand-in for SenseTime STMobile's STMobileStreamFilterNative: the colour filter renderer. Its
// native library is not present: creating it fails (-1) and no texture is processed.
package com.sensetime.stmobile;

public class STMobileStreamFilterNative {
    /** Result every call gives: the native library is not available. */
    public static final int RESULT_NOT_AVAILABLE = -1;

    public int createInstance() {
        return RESULT_NOT_AVAILABLE;
    }

    public int setStyle(String style) {
        return RESULT_NOT_AVAILABLE;
    }

    public int setParam(int type, float value) {
        return RESULT_NOT_AVAILABLE;
    }

    public int processTexture(int textureIn, int width, int height, int textureOut) {
        return RESULT_NOT_AVAILABLE;
    }

    public int processTextureAndOutputBuffer(int textureIn, int width, int height, int textureOut,
                                             byte[] outputBuffer, int outputFormat) {
        return RESULT_NOT_AVAILABLE;
    }

    public void destroyInstance() {
    }
}
