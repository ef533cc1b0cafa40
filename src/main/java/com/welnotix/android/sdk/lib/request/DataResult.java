/*
 * Carries a response whose payload sits under the JSON key data, typed by the caller as D.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

public class DataResult<D> extends BaseResult {

    @SerializedName("data")
    private D mData;

    public D getData() {
        return mData;
    }

    public void setData(D data) {
        this.mData = data;
    }
}
