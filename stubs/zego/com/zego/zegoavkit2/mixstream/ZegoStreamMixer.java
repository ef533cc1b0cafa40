// Stand-in for ZEGO's ZegoStreamMixer: no mixing service; each request answers with a failure code.
package com.zego.zegoavkit2.mixstream;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class ZegoStreamMixer {
    /** State code the callback gets: mixing is not available. */
    public static final int ERROR_NOT_AVAILABLE = -1;

    private IZegoMixStreamCallback callback;

    public void setCallback(IZegoMixStreamCallback cb) {
        callback = cb;
    }

    public void setMixStreamExCallback(IZegoMixStreamExCallback cb) {
    }

    public void setSoundLevelInMixStreamCallback(IZegoSoundLevelInMixStreamCallback cb) {
    }

    public boolean mixStream(ZegoCompleteMixStreamInfo info, int seq) {
        final IZegoMixStreamCallback cb = callback;
        if (cb != null) {
            final String id = info == null ? "" : info.outputStreamId;
            new Handler(Looper.getMainLooper()).post(
                    () -> cb.onMixStreamConfigUpdate(ERROR_NOT_AVAILABLE, id, new HashMap<>()));
        }
        return false;
    }
}
