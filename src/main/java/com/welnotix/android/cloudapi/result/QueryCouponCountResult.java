package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * How many of the user's coupons can be used for an amount.
 */
public class QueryCouponCountResult extends BaseResult {

    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
