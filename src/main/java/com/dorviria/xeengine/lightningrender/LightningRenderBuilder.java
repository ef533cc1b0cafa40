/*
 * Creates ILightningRender instances, either directly or through a callback once
 * XEngineSOManager.check reports success. setTag and setDelay only store values that both build
 * paths pass to LightningRenderImpl, so they must be called before building. The direct path
 * checks the engine environment first, and the callback path checks it only on success.
 */
package com.dorviria.xeengine.lightningrender;

import com.dorviria.xeengine.XEnginePreferences;
import com.dorviria.xeengine.somanager.IXEngineSOLoader;
import com.dorviria.xeengine.somanager.XEngineSOManager;

public class LightningRenderBuilder {

    private boolean delay = false;
    private String tag = "LightningRender";

    public ILightningRender build() {
        XEnginePreferences.checkEngineEnv();
        return new LightningRenderImpl(tag, delay);
    }

    /**
     * Returns void, unlike setTag, so it cannot be chained.
     */
    public void setDelay(boolean delay) {
        this.delay = delay;
    }

    public LightningRenderBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public interface Callback {
        void onBuildSuccess(ILightningRender lightningRender);

        void onBuildFailed();
    }

    public void build(final Callback callback) {
        XEngineSOManager.check(new IXEngineSOLoader.LoaderCallback() {
            // Progress reports are ignored.
            @Override
            public void onProcess(int totalSize, double percent) {

            }

            @Override
            public void onSuccess() {
                XEnginePreferences.checkEngineEnv();
                callback.onBuildSuccess(new LightningRenderImpl(tag, delay));
            }

            // The failure message is dropped, so the callback gets no reason.
            @Override
            public void onFailed(String e) {
                callback.onBuildFailed();
            }
        });
    }
}
