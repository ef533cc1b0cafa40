// Stand-in for the XEngine SDK's XESystemEventDispatcher: the engine's system event dispatcher.
package com.dorviria.xeengine.xnative;

public final class XESystemEventDispatcher {
    private long pointer;

    XESystemEventDispatcher(long pointer) {
        this.pointer = pointer;
    }

    public void release() {
        pointer = 0;
    }
}
