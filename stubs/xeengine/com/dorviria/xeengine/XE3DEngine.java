// Stand-in for the XEngine SDK's XE3DEngine: the 3D engine is not available. It creates no native
// director, never runs, renders nothing; queued events are dropped when it ends.
package com.dorviria.xeengine;

import android.content.Context;

import com.dorviria.xeengine.event.ITouchEventHandler;
import com.dorviria.xeengine.lua.XELuaEngine;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class XE3DEngine implements IXEngine {
    private final String tag;
    private final Queue<Runnable> events = new ConcurrentLinkedQueue<>();
    private final XELuaEngine scriptEngine = new XELuaEngine(null, 0);
    private final XELogger logger = new XELogger(0);
    private String libraryPath;

    public XE3DEngine(Context context, String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }

    public void setLibraryPath(String path) {
        libraryPath = path;
    }

    public String getLibraryPath() {
        return libraryPath;
    }

    @Override
    public void addLibraryPath(String path) {
    }

    public boolean runEngine(int width, int height) {
        return false;
    }

    public boolean isRunning() {
        return false;
    }

    public void clearBackground() {
    }

    public void render() {
    }

    public void render(String sceneTag) {
    }

    public void endEngine() {
        events.clear();
    }

    /** No engine window exists, so there is no touch handler. */
    public ITouchEventHandler getWindow() {
        return null;
    }

    @Override
    public void queueEvent(Runnable runnable) {
        events.add(runnable);
    }

    @Override
    public XELuaEngine getScriptEngine() {
        return scriptEngine;
    }

    @Override
    public XELogger getLogger() {
        return logger;
    }
}
