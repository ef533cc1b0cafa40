// Stand-in for ZEGO's EglBase14 helper: see EglBase; holds no EGL objects.
package com.zego.zegoavkit2.screencapture.ve_gl;

import android.view.Surface;

public class EglBase14 extends EglBase {
    private boolean hasSurface;

    /**
     * Always false here, unlike the real helper, which checks the Android API level.
     */
    public static boolean isEGL14Supported() {
        return false;
    }

    @Override
    public void createSurface(Surface surface) {
        hasSurface = surface != null;
    }

    @Override
    public boolean hasSurface() {
        return hasSurface;
    }

    @Override
    public void makeCurrent() {
    }

    @Override
    public void detachCurrent() {
    }

    @Override
    public void swapBuffers() {
    }

    public void swapBuffers(long timestampNs) {
    }

    @Override
    public void releaseSurface() {
        hasSurface = false;
    }

    @Override
    public void release() {
        hasSurface = false;
    }
}
