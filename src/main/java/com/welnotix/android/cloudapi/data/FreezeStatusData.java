/*
 * Account freeze state as parsed by Gson, read through public fields.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

public class FreezeStatusData {

    public boolean status;

    @SerializedName("unfreeze_time")
    public long unfreezeTime;

    public String desc;

    @SerializedName("appeal_status")
    public int appealStatus;
}
