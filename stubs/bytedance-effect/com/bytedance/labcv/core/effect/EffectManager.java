// Stand-in for ByteDance effect SDK's EffectManager: the beauty/effect renderer. The renderer and
// its licence are not available, so init answers onEffectInitError and frames are not processed.
package com.bytedance.labcv.core.effect;

import android.content.Context;
import android.os.Handler;

import com.bytedance.labcv.core.license.EffectLicenseHelper;
import com.bytedance.labcv.effectsdk.BytedEffectConstants;

public class EffectManager {
    /** Code init reports: the renderer is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    public interface OnEffectListener {
        void onEffectInitialized();

        void onEffectInitError(int ret);
    }

    private OnEffectListener listener;
    private Handler filterHandler;

    public EffectManager(Context context, EffectResourceHelper resourceHelper, EffectLicenseHelper licenseHelper) {
    }

    public void setOnEffectListener(OnEffectListener l) {
        listener = l;
    }

    public void setFilterHandler(Handler handler) {
        filterHandler = handler;
    }

    /** Runs the task on the filter thread when one is set, else right away. */
    public void handleEvent(Runnable task) {
        if (filterHandler != null) {
            filterHandler.post(task);
        } else {
            task.run();
        }
    }

    public int init() {
        if (listener != null) {
            listener.onEffectInitError(ERROR_NOT_AVAILABLE);
        }
        return ERROR_NOT_AVAILABLE;
    }

    public void recoverStatus() {
    }

    public void destroy() {
    }

    public void setCameraPosition(boolean front) {
    }

    public boolean process(int srcTexture, int dstTexture, int width, int height,
                           BytedEffectConstants.Rotation rotation, long timestamp) {
        return false;
    }

    public boolean setComposeNodes(String[] nodes) {
        return false;
    }

    public boolean removeComposeNodes(String[] nodes) {
        return false;
    }

    public boolean updateComposerNodeIntensity(String node, String key, float intensity) {
        return false;
    }

    public boolean setSticker(String path) {
        return false;
    }

    public boolean setFilter(String path) {
        return false;
    }

    public boolean updateFilterIntensity(float intensity) {
        return false;
    }
}
