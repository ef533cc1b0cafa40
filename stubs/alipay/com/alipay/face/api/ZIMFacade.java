// Stand-in for the Alipay face SDK's ZIMFacade: face verification is not available, so no one is
// ever verified: verify() answers a failure code.
package com.alipay.face.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class ZIMFacade {
    /** Code the outcome carries: face verification is not available. */
    public static final int CODE_NOT_AVAILABLE = -1;

    ZIMFacade() {
    }

    public static void install(Context context) {
    }

    /** Device facts for the server; none can be collected here. */
    public static String getMetaInfos(Context context) {
        return "{}";
    }

    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, final ZIMCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.response(new ZIMResponse(CODE_NOT_AVAILABLE, "face verification not available")));
        }
    }
}
