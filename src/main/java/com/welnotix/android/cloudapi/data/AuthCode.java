/*
 * Carries a verification code's key and image address as parsed by Gson. Both getters pass the
 * field through ReflectUtils.notNullInstance with String.class instead of returning it raw.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

/**
 * Auth Code
 *
 */
public class AuthCode {

    @SerializedName("auth_key")
    private String mAuthKey;

    /** 验证码图址 */
    @SerializedName("auth_url")
    private String mAuthUrl;

    public String getAuthKey() {
    	return ReflectUtils.notNullInstance(mAuthKey, String.class);
    }

    /** 获取验证码图片地址 */
    public String getAuthPicUrl() {
        return ReflectUtils.notNullInstance(mAuthUrl, String.class);
    }
}
