/*
 * Keeps the data value as a string exposed by getHexTimeStamp; no conversion happens here, so any
 * parsing falls to the caller.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class TimeStampResult extends BaseResult {

    private static final long serialVersionUID = 783897119963302625L;

    @SerializedName("data")
    private String mHexTimeStamp;

    public String getHexTimeStamp() {
        return mHexTimeStamp;
    }
}
