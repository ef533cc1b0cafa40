/*
 * Carries the token exchange reply. Gson maps the snake_case keys access_token, openid,
 * refresh_token and expires_in onto camel-case fields, and the getters and setters pass them
 * through unchanged.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * WeChat's answer to a sign-in code: its access token and the user's open id there.
 */
public class WXAccessTokenResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    /**
     * Each string field stays null when the reply omits its key.
     */
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("openid")
    private String openId;
    @SerializedName("refresh_token")
    private String refreshToken;
    /**
     * In OAuth 2.0 replies expires_in is a lifetime in seconds, not a point in time. A missing key
     * leaves it 0.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public long getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(long expiresIn) {
        this.expiresIn = expiresIn;
    }

}
