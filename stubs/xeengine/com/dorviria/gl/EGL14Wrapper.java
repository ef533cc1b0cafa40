// Stand-in for the XEngine SDK's EGL14Wrapper: holds no EGL display, context or surface; the
// recorder that uses it draws nothing without the engine.
package com.dorviria.gl;

import android.opengl.EGL14;
import android.opengl.EGLContext;

public class EGL14Wrapper {
    public EGLContext context = EGL14.EGL_NO_CONTEXT;

    public boolean init() {
        return false;
    }

    public boolean initWithSurface(EGLContext shared, Object surface) {
        return false;
    }

    public boolean initWithWindow(EGLContext shared, Object window) {
        return false;
    }

    public void makeCurrent() {
    }

    public boolean swapBuffers() {
        return false;
    }

    public void release() {
    }
}
