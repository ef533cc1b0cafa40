/*
 * Carries one boolean bound from the mobileBind key, read through getBind and set through setBind.
 * It stays false when the key is missing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class MobileBindStatusResult extends BaseResult {
    private static final long serialVersionUID = 4910869320159033402L;

    @SerializedName("mobileBind")
    private boolean mobileBind;

    public void setBind(boolean mobileBind) {
        this.mobileBind = mobileBind;
    }

    public boolean getBind() {
        return mobileBind;
    }
}
