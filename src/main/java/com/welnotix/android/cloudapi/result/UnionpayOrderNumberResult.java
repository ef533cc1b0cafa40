/*
 * Takes the tn key into mOrderId and returns it from getOrderId unchanged; it is null if the key
 * is absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class UnionpayOrderNumberResult extends BaseResult {
    @SerializedName("tn")
    private String mOrderId;

    public String getOrderId() {
        return mOrderId;
    }
}
