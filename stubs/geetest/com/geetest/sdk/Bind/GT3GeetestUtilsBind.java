// Stand-in for the Geetest captcha SDK's GT3GeetestUtilsBind (bind mode, shipped with obfuscated
// member names): the captcha is not available, so a start answers the listener's c(String)
// error callback.
package com.geetest.sdk.Bind;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GT3GeetestUtilsBind {
    /** Starts the captcha for the given API address. */
    public void a(Context context, String apiUrl, String validateUrl, String params, final GT3GeetestBindListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.c("captcha not available"));
        }
    }

    /** Shows the captcha button (nothing to show here). */
    public void a(boolean show) {
    }

    /** Closes the captcha after success. */
    public void a() {
    }

    /** Closes the captcha after failure. */
    public void b() {
    }
}
