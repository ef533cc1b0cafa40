package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * A remote config's state number; the config is fetched again when it differs from the cached one.
 */
public class FlintStateResult extends BaseResult {

    @SerializedName("state")
    private int state;

    public int getState() {
        return state;
    }
}
