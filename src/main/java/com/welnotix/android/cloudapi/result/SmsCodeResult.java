/*
 * Holds the SMS code read from the JSON key "smsCode"; getSmsCode passes the stored value to
 * ReflectUtils.notNullInstance with String.class.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

public class SmsCodeResult extends BaseResult {

    @SerializedName("smsCode")
    private String mSmsCode;

    public String getSmsCode() {
        return ReflectUtils.notNullInstance(mSmsCode,String.class);
    }
}
