/*
 * Carries one string from the data key and exposes it through getQRCodeUrl. There is no setter, so
 * the value is set only during deserialization.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class MiniAppQRCodeResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = -6915701868106208300L;

    @SerializedName("data")
    private String mData;

    public String getQRCodeUrl() {
        return mData;
    }

    /**
     * A static accessor for the serialVersionUID constant; it uses no instance state.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

}
