/*
 * Carries the feather count from the "feather_count" key, which is 0 when the key is absent.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

public class FeatherInfo {
    @SerializedName("feather_count")
    private int mFeatherCount;

    public int getFeatherCount() {
        return mFeatherCount;
    }
}
