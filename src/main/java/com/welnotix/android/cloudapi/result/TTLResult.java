package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * How long a mute or a kick-out still lasts, in seconds; 0 or less when it is over.
 */
public class TTLResult extends BaseResult {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data {

        @SerializedName("ttl")
        private long ttl;

        public long getTTL() {
            return ttl;
        }
    }
}
