// Stand-in for the XEngine SDK's XEDirectorNative: the director's native layer. The native
// engine is not available: no director is created (pointer 0), nothing runs, every query answers
// empty.
package com.dorviria.xeengine.xnative;

import com.dorviria.xeengine.audio.IXAudioPlayer;

public abstract class XEDirectorNative {
    /**
     * Returns 0 where the native engine would create a director and return its non-zero pointer.
     * Each other method here ignores its pointer and does nothing, or answers 0, false or null.
     */
    protected long nativeCreateDirector() {
        return 0;
    }

    protected void nativeEnd(long pointer) {
    }

    protected long nativeGetEventDispatcher(long pointer) {
        return 0;
    }

    protected long nativeGetSceneFilterManager(long pointer) {
        return 0;
    }

    protected long nativeGetSystemEventDispatcher(long pointer) {
        return 0;
    }

    protected long nativeGetLuaEngine(long pointer) {
        return 0;
    }

    protected long nativeGetLogger(long pointer) {
        return 0;
    }

    protected long nativeGetWindow(long pointer) {
        return 0;
    }

    protected void nativeSetTag(long pointer, String tag) {
    }

    protected String nativeGetTag(long pointer) {
        return null;
    }

    protected boolean nativeRun(long pointer, String libraryPath, int logicThreadCount, int renderThreadCount) {
        return false;
    }

    protected boolean nativeIsRunning(long pointer) {
        return false;
    }

    protected void nativeLoopTick(long pointer) {
    }

    protected void nativeLoopTickScene(long pointer, String sceneTag) {
    }

    protected void nativeRender(long pointer) {
    }

    protected void nativeRenderScene(long pointer, String sceneTag) {
    }

    protected void nativeClearBackground(long pointer) {
    }

    protected void nativeEnableClearColor(long pointer, boolean enable) {
    }

    protected void nativeUpdateSafeArea(long pointer, float left, float top, float right, float bottom) {
    }

    protected void nativeResizeWindow(long pointer, int width, int height) {
    }

    protected void nativeSendDataEvent(long pointer, String name, String content) {
    }

    protected void nativeShowDebugInfo(long pointer, boolean show) {
    }

    protected void nativeAddLibraryPath(long pointer, String path) {
    }

    protected void nativeRemoveLibraryPath(long pointer, String path) {
    }

    protected void nativeSetUserAudioPlayer(long pointer, IXAudioPlayer player) {
    }
}
