// Stand-in for SenseTime STMobile's STMobileHumanActionNative: the face/body detector. Its native
// library is not present: creating it fails (-1) and detection finds nothing (null).
package com.sensetime.stmobile;

public class STMobileHumanActionNative {
    /** Result every call gives: the native library is not available. */
    public static final int RESULT_NOT_AVAILABLE = -1;

    public int createInstance(String modelPath, int config) {
        return RESULT_NOT_AVAILABLE;
    }

    public STHumanAction humanActionDetect(byte[] image, int format, long detectConfig, int rotate,
                                           int width, int height) {
        return null;
    }

    public int setParam(int type, float value) {
        return RESULT_NOT_AVAILABLE;
    }

    public int reset() {
        return RESULT_NOT_AVAILABLE;
    }

    public void destroyInstance() {
    }
}
