/*
 * Account data read by Gson from the tuid, uname_bind, user_name, pic, via, mobile_bind and mobile
 * keys, with read access plus setters for the two binding flags.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;

public class AccountInfo  implements Serializable{
    private static final long serialVersionUID = -2864689024433827268L;
    @SerializedName("tuid")
    private long mTUID;
    @SerializedName("uname_bind")
    private boolean mIsNameBinded;
    @SerializedName("user_name")
    private String mUserName;
    @SerializedName("pic")
    private String mPic;
    @SerializedName("via")
    private String mVia;
    @SerializedName("mobile_bind")
    private boolean mIsMobileBinded;
    @SerializedName("mobile")
    private String mPhoneNum;

    public long getTUID() {
        return mTUID;
    }

    public String getUserName() {
        return ReflectUtils.notNullInstance(mUserName, String.class);
    }

    public boolean isNameBinded() {
        return mIsNameBinded;
    }

    /**
     * Returns the value it stores so a caller can update and test the flag in one expression.
     */
    public boolean setNameBinded(boolean nameBinded) {
        mIsNameBinded = nameBinded;
        return nameBinded;
    }

    public String getVia() {
        return ReflectUtils.notNullInstance(mVia, String.class);
    }

    public String getPic() {
        return ReflectUtils.notNullInstance(mPic, String.class);
    }

    public boolean isMobileBinded() {
        return mIsMobileBinded;
    }

    public void setMobileBinded(boolean mobileBinded) {
        mIsMobileBinded = mobileBinded;
    }

    /**
     * Unlike the other string getters this returns the raw field without
     * ReflectUtils.notNullInstance, so it is null when the mobile key was absent.
     */
    public String getPhoneNum() {
        return mPhoneNum;
    }
}
