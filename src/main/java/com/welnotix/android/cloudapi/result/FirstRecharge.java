package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * Whether the user has the first-recharge gift still to win (flag).
 */
public class FirstRecharge extends BaseResult {

    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data == null ? new Data() : data;
    }

    public static class Data {

        @SerializedName("flag")
        private boolean flag;

        public boolean isFlag() {
            return flag;
        }
    }
}
