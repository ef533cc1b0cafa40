// Stand-in for the Geetest OnePass SDK's OnePassHelper: checking a number against the SIM is not
// available, so every check answers onTokenFail.
package com.geetest.onepassv2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.geetest.onepassv2.listener.OnePassListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class OnePassHelper {
    private static final OnePassHelper INSTANCE = new OnePassHelper();

    private OnePassListener listener;

    private OnePassHelper() {
    }

    public static OnePassHelper with() {
        return INSTANCE;
    }

    public void init(Context context, String appId, int timeout) {
    }

    public void setApiServer(String url) {
    }

    public void getToken(String phone, String appId, final OnePassListener l) {
        listener = l;
        if (l == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("errorCode", "-1");
            result.put("msg", "one-pass not available");
        } catch (JSONException ignored) {
            // the keys and values are fixed
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == l) {
                l.onTokenFail(result);
            }
        });
    }

    public void cancel() {
        listener = null;
    }
}
