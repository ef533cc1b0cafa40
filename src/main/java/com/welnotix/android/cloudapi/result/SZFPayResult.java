/*
 * Holds a data object carrying one msg string; both getters hand their field and its class to
 * ReflectUtils.notNullInstance instead of returning the field directly.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

public class SZFPayResult extends BaseResult {
    private static final long serialVersionUID = -6633369914451682593L;
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return ReflectUtils.notNullInstance(mData, Data.class);
    }

    public static class Data {
        @SerializedName("msg")
        private String mMsg;

        public String getMsg() {
            return ReflectUtils.notNullInstance(mMsg, String.class);
        }
    }
}
