// Stand-in for the Weibo SDK's Oauth2AccessToken: a sign-in token. No sign-in happens here, so a
// token is only ever empty and never valid.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String accessToken = "";
    private String refreshToken = "";
    private long expiresTime;

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && expiresTime > System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** Same as getAccessToken(), under the older name. */
    public String getToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public Bundle getBundle() {
        Bundle b = new Bundle();
        b.putString("uid", uid);
        b.putString("access_token", accessToken);
        b.putString("refresh_token", refreshToken);
        b.putString("expires_in", String.valueOf(expiresTime));
        return b;
    }
}
