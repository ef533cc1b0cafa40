/*
 * Creates blank RGBA work textures for the beauty pipeline on the current GL context; initTexture
 * forwards to createTexture, so both fill the caller's array with new texture names.
 */
package com.sensetime.utils.gl;

import android.opengl.GLES20;

/**
 * GL helpers for the beauty pipeline's work textures.
 */
public final class GlUtil {

    private GlUtil() {
    }

    /** Fills textures with new empty RGBA textures of the given size, linear and clamped. */
    public static void createTexture(int width, int height, int[] textures, int target) {
        // One name is generated per array slot, so the array's length sets how many textures are
        // made, and the names are written back into that same array.
        GLES20.glGenTextures(textures.length, textures, 0);
        for (int texture : textures) {
            GLES20.glBindTexture(target, texture);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        }
        GLES20.glBindTexture(target, 0);
    }

    public static void initTexture(int width, int height, int[] textures, int target) {
        createTexture(width, height, textures, target);
    }
}
