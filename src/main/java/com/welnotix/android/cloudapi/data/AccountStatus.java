/*
 * Account status flags parsed by Gson: whether profile info is complete, whether name and mobile
 * are bound, and the via string; both binding setters return the value they store.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

public class AccountStatus implements Serializable {
    private static final long serialVersionUID = 419407509178446473L;
    /**
     * A missing key leaves the boolean false, so an absent complete reads as incomplete.
     */
    @SerializedName("complete")
    private boolean mIsUserInfoComplete;
    @SerializedName("uname_bind")
    private boolean mIsNameBinded;
    @SerializedName("mobile_bind")
    private boolean mIsMobileBind;
    @SerializedName("via")
    private String mVia;

    public boolean isUserInfoComplete() {
        return mIsUserInfoComplete;
    }

    public boolean isNameBinded() {
        return mIsNameBinded;
    }

    public boolean setNameBinded(boolean nameBinded) {
        mIsNameBinded = nameBinded;
        return nameBinded;
    }

    public boolean isMobileBinded() {
        return mIsMobileBind;
    }

    public boolean setMobileBinded(boolean mobileBinded) {
        mIsMobileBind = mobileBinded;
        return mobileBinded;
    }
    /**
     * Only the via string passes through ReflectUtils.notNullInstance; the flags are primitives
     * and cannot be null.
     */
    public String getVia() {
        return ReflectUtils.notNullInstance(mVia, String.class);
    }
}
