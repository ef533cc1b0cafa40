package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * The answer to an application to go live: status 2 when the account may now broadcast.
 */
public class StarApplyResult extends BaseResult {

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}
