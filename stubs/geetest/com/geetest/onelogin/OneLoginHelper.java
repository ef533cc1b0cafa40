// Stand-in for the Geetest OneLogin SDK's OneLoginHelper: one-tap sign-in by the SIM's number is
// not available: it never initialises, and every token request answers a failure status.
package com.geetest.onelogin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.geetest.onelogin.config.AuthRegisterViewConfig;
import com.geetest.onelogin.config.OneLoginThemeConfig;
import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONException;
import org.json.JSONObject;

public final class OneLoginHelper {
    /** Status every result carries: one-tap sign-in is not available. */
    public static final int STATUS_NOT_AVAILABLE = 500;
    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    private final Handler main = new Handler(Looper.getMainLooper());
    private AbstractOneLoginListener listener;

    private OneLoginHelper() {
    }

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    /**
     * Ignores the context and keeps no state in this stub, so isInitSuccess stays false; the SDK's
     * helper starts its one-tap service here.
     */
    public OneLoginHelper init(Context context) {
        return this;
    }

    public OneLoginHelper init(Context context, String appId) {
        return this;
    }

    /**
     * Both timeouts are ignored in this stub, unlike the SDK, which applies them to pre-fetching
     * and requesting a token.
     */
    public OneLoginHelper setRequestTimeout(int preGetTokenTimeout, int requestTokenTimeout) {
        return this;
    }

    public OneLoginHelper setLogEnable(boolean enable) {
        return this;
    }

    public boolean isInitSuccess() {
        return false;
    }

    public boolean isPreGetTokenSuccess() {
        return false;
    }

    public boolean isPreGetTokenResultValidate() {
        return false;
    }

    public boolean isRequestTokenSuccess() {
        return false;
    }

    /**
     * Fixed at true in this stub, unlike the SDK, which reports whether the pre-fetched token has
     * run out.
     */
    public boolean isAccessCodeExpired() {
        return true;
    }

    public void preGetToken(String appId, AbstractOneLoginListener l) {
        fail(l);
    }

    public void preGetToken(String appId, int timeout, AbstractOneLoginListener l) {
        fail(l);
    }

    public void requestToken(AbstractOneLoginListener l) {
        fail(l);
    }

    public void requestToken(OneLoginThemeConfig config, AbstractOneLoginListener l) {
        fail(l);
    }

    public void addOneLoginRegisterViewConfig(String id, AuthRegisterViewConfig config) {
    }

    public void dismissAuthActivity() {
    }

    public void removeOneLoginListener() {
        listener = null;
    }

    public void cancel() {
        listener = null;
    }

    private void fail(final AbstractOneLoginListener l) {
        listener = l;
        if (l == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("status", STATUS_NOT_AVAILABLE);
            result.put("errorCode", -1);
            result.put("msg", "one-tap sign-in not available");
        } catch (JSONException ignored) {
            // the keys and values are fixed
        }
        main.post(() -> {
            if (listener == l) {
                l.onResult(result);
            }
        });
    }
}
