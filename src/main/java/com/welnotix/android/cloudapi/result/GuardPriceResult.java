package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * What a room guard costs the user, in lemons.
 */
public class GuardPriceResult extends BaseResult {

    @SerializedName("price")
    private long price;

    public long getPrice() {
        return price;
    }
}
