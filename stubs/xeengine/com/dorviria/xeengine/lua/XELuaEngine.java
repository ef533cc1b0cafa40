// Stand-in for the XEngine SDK's XELuaEngine: the game script engine; no script runs.
package com.dorviria.xeengine.lua;

public class XELuaEngine {
    private final XEScriptBridge bridge = new XEScriptBridge();

    /** director: the engine director that owns this script engine. */
    public XELuaEngine(Object director, long pointer) {
    }

    public XEScriptBridge getScriptBridge() {
        return bridge;
    }

    public boolean startGameScriptFile(String file, String params) {
        return false;
    }

    public void release() {
    }
}
