// Stand-in for the CN network-identity SDK's WAuthService: the identity app is not available, so
// every request answers "app not installed" (C0412002) with no data; no one is signed in.
package cn.wh.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.wh.auth.bean.AuthResult;
import cn.wh.auth.bean.WParams;

public class WAuthService {
    /** Code every request answers: the identity app is not installed. */
    public static final String CODE_APP_NOT_INSTALLED = "C0412002";

    public interface AuthResultCallback {
        void onResult(AuthResult result);
    }

    public WAuthService(Activity activity, WParams params) {
    }

    public void getAuthResult(final AuthResultCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    callback.onResult(new AuthResult(CODE_APP_NOT_INSTALLED, "国家网络身份认证APP尚未安装", null)));
        }
    }
}
