// Stand-in for the XEngine SDK's XEEventDispatcher: the engine's event dispatcher.
package com.dorviria.xeengine.xnative;

public final class XEEventDispatcher extends XEJNC {
    XEEventDispatcher(XEDirector director, long pointer) {
        super(director, pointer);
    }
}
