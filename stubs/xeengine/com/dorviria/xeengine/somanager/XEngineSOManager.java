// Stand-in for the XEngine SDK's XEngineSOManager: the engine's native libraries are not
// available, so every check fails.
package com.dorviria.xeengine.somanager;

public final class XEngineSOManager {
    private XEngineSOManager() {
    }

    public static void check(IXEngineSOLoader.LoaderCallback callback) {
        if (callback != null) {
            callback.onFailed("engine libraries not available");
        }
    }
}
