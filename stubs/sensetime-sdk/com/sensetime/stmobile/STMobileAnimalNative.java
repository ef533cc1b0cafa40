// Stand-in for SenseTime STMobile's STMobileAnimalNative: its native library is not present, so creating it fails
// (-1).
package com.sensetime.stmobile;

public class STMobileAnimalNative {
    /** Result every call gives: the native library is not available. */
    public static final int RESULT_NOT_AVAILABLE = -1;

    public int createInstance() {
        return RESULT_NOT_AVAILABLE;
    }

    public void destroyInstance() {
    }
}
