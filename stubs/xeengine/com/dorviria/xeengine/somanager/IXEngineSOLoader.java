// Stand-in for the XEngine SDK's IXEngineSOLoader: loading of the engine's native libraries.
package com.dorviria.xeengine.somanager;

public interface IXEngineSOLoader {
    interface LoaderCallback {
        void onProcess(int totalSize, double percent);

        void onSuccess();

        void onFailed(String error);
    }
}
