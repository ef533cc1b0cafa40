/*
 * Result carrying a single first-charge flag under "data"."flag". getData creates and keeps an
 * empty Data when it is absent, so isFirstCharge then reads false.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class FirstChargeResult extends BaseResult {

    @SerializedName("data")
    private Data mData;

    public Data getData() {
        if (null == mData) {
            mData = new Data();
        }
        return mData;
    }

    public static class Data implements Serializable {
        @SerializedName("flag")
        private boolean flag;

        public boolean isFirstCharge() {
            return flag;
        }
    }

}
