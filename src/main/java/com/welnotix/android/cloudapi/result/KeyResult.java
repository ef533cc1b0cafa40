package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * The key a verified SMS code gives, which the password reset then sends.
 */
public class KeyResult extends BaseResult {

    @SerializedName("key")
    private String key;

    public String getKey() {
        return key;
    }
}
