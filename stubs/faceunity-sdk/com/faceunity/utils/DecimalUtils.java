// Stand-in for the FaceUnity SDK's DecimalUtils: float comparison.
package com.faceunity.utils;

public final class DecimalUtils {
    private static final float EPSILON = 0.01f;

    private DecimalUtils() {
    }

    public static boolean floatEquals(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }
}
