// Stand-in for the XEngine SDK's IXEngine: what a started engine offers the app.
package com.dorviria.xeengine;

import com.dorviria.xeengine.lua.XELuaEngine;

public interface IXEngine {
    void addLibraryPath(String path);

    void queueEvent(Runnable runnable);

    XELuaEngine getScriptEngine();

    XELogger getLogger();
}
