// Stand-in for the XEngine SDK's script bridge: registers app objects for game scripts; with no
// engine no script ever calls them.
package com.dorviria.xeengine.lua;

import java.util.HashMap;
import java.util.Map;

public class XEScriptBridge {
    private final Map<String, Object> handlers = new HashMap<>();

    public void regist(Object handler, String name) {
        handlers.put(name, handler);
    }

    public void unregist(String name) {
        handlers.remove(name);
    }
}
