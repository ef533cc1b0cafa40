/*
 * Result carrying one count inside a "data" object. getData returns null when that object is
 * absent, so callers must check it before calling getCount, which gives 0 when "count" is missing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class FamilyAwardBagCountResult extends BaseResult {
    private static final long serialVersionUID = -9097148083851964905L;

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 3309461141507502382L;

        @SerializedName("count")
        private int mCount;

        public int getCount() {
            return mCount;
        }
    }
}
