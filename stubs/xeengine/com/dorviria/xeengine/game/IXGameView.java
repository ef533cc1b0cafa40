// Stand-in for the XEngine SDK's IXGameView: the game view and its lifecycle callback.
package com.dorviria.xeengine.game;

import android.view.View;

import com.dorviria.xeengine.IXEngine;

public interface IXGameView {
    interface Callback {
        void onRenderViewCreate(View renderView);

        void onRenderSizeChanged(int width, int height);

        void onStart(IXEngine engine);

        void onStartFailed(String errorInfo);

        void onEngineDynamicLinkLibraryDownloadProcess(int downloadSize, double total);
    }

    void setCallback(Callback callback);

    void start();

    void stop();
}
