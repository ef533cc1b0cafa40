/*
 * BaseResult subtype carrying an int state and a free-form string. mState is bound to the JSON key
 * "state".
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class JsonObjectSerializable  extends BaseResult {
    private static final long serialVersionUID = 711494355961955129L;

    @SerializedName("state")
    private int mState;

    private String mString;

    public void setState(int mState) {
        this.mState = mState;
    }

    public int getState() {
        return this.mState;
    }

    public void setString(String mString) {
        this.mString = mString;
    }

    public String getString() {
        return this.mString;
    }
}
