// Stand-in for SenseTime STMobile's STMobileFaceAttributeNative: its native library is not present, so creating it fails
// (-1).
package com.sensetime.stmobile;

public class STMobileFaceAttributeNative {
    /** Result every call gives: the native library is not available. */
    public static final int RESULT_NOT_AVAILABLE = -1;

    public int createInstance() {
        return RESULT_NOT_AVAILABLE;
    }

    public void destroyInstance() {
    }
}
