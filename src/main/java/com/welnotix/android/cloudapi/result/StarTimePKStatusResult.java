package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * A star's timed PK: whether one runs (status 1), its id and the seconds left.
 */
public class StarTimePKStatusResult extends BaseResult {

    @SerializedName("status")
    private int status;

    @SerializedName("pk_id")
    private String id;

    @SerializedName("surplus")
    private int surplus;

    public int getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public int getSurplus() {
        return surplus;
    }
}
