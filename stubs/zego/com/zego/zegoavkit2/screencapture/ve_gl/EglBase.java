// Stand-in for ZEGO's EglBase helper: an EGL holder that owns no display or surface; the filter
// that uses it is never started without the engine.
package com.zego.zegoavkit2.screencapture.ve_gl;

import android.view.Surface;

public abstract class EglBase {
    public static final int[] CONFIG_PLAIN = {};
    public static final int[] CONFIG_RGBA = {};
    public static final int[] CONFIG_PIXEL_BUFFER = {};
    public static final int[] CONFIG_RECORDABLE = {};

    public static EglBase create(Object sharedContext, int[] configAttributes) {
        return new EglBase14();
    }

    public abstract void createSurface(Surface surface);

    public abstract boolean hasSurface();

    public abstract void makeCurrent();

    public abstract void detachCurrent();

    public abstract void swapBuffers();

    public abstract void releaseSurface();

    public abstract void release();
}
