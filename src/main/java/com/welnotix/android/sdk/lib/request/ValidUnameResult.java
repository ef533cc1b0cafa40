package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

/**
 * Whether an account name exists (result).
 */
public class ValidUnameResult extends BaseResult {

    @SerializedName("result")
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
