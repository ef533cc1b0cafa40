package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * A star's lianmai settings: whether viewers may ask to join by voice, and whether only followers
 * may.
 */
public class StarMicAllowResult extends BaseResult {

    @SerializedName("allow")
    private boolean allow;

    @SerializedName("follow")
    private boolean follow;

    public boolean isAllow() {
        return allow;
    }

    public boolean isFollow() {
        return follow;
    }
}
