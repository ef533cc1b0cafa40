package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

/**
 * What grabbing a red packet gave: the lemons won, under "data".
 */
public class RedPacketResult extends BaseResult {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data {

        @SerializedName("coins")
        private long coins;

        public long getCoins() {
            return coins;
        }
    }
}
