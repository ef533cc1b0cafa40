/*
 * Gson-mapped result whose "data" object holds two int counts, total and remaining, exposed
 * read-only through the nested ModifyCount type.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class ModifyNameData extends BaseResult {

    @SerializedName("data")
    private ModifyCount mData;

    /**
     * Returns null when the response had no "data" object.
     */
    public ModifyCount getmData() {
        return mData;
    }

    public static class ModifyCount {
        private int total;
        private int remaining;

        public int getTotal() {
            return total;
        }

        public int getRemaining() {
            return remaining;
        }
    }

}
