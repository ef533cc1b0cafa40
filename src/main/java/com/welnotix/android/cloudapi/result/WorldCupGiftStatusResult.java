package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * The world cup shirt gift's state for the user: 0 none, 1 ready to claim, 2 claimed.
 */
public class WorldCupGiftStatusResult extends BaseResult {

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}
