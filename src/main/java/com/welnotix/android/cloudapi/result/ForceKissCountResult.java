/*
 * Result with one int read from the "count" key, 0 when absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class ForceKissCountResult extends BaseResult {
    @SerializedName("count")
    private int count;

    public int getCount() {
        return count;
    }
}
