package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

/**
 * The cash (yuan) a withdrawal needs at least.
 */
public class WithDrawLimitResult extends BaseResult {

    @SerializedName("limit")
    private int limit;

    public int getLimit() {
        return limit;
    }
}
