package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * An order's state at the pay host (orders/{tradeId}): 1 new, 3 paying, 5 paid, 9 finished.
 */
public class OrderCheckResult extends BaseResult {

    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}
