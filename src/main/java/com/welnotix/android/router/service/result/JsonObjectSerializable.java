/*
 * Data holder that pairs a state integer, bound to the JSON key "state", with a free string, on
 * top of the shared request result type BaseResult.
 */
package com.welnotix.android.router.service.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class JsonObjectSerializable extends BaseResult {
    @SerializedName("state")
    private int mState;

    private String mString;

    public void setState(int state){
        this.mState = state;
    }

    public int getState(){
        return this.mState;
    }

    public void setString(String string) {
        this.mString = string;
    }

    public String getString() {
        return mString;
    }
}
