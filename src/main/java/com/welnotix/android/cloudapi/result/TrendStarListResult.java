/*
 * Wraps the data object as a LableListResult, so the response's content is reached through
 * getList, which returns null when data is absent.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class TrendStarListResult extends BaseResult {
    @SerializedName("data")
    private LableListResult list;
    public void setList(LableListResult list) {
        this.list = list;
    }
    public LableListResult getList() {
        return list;
    }
}
