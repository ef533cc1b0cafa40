/*
 * Wraps a UserInfo payload held in the inherited mData field, plus a flag for creation by code and
 * an access token, and carries all three through a Parcel.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.cloudapi.data.UserInfo;

public class UserInfoResult extends DataResult<UserInfo> implements Cloneable, Parcelable {

    private static final long serialVersionUID = -1702800769191314999L;
    /* 是否以验证码的方式创建*/
    private boolean createByCode = false;
    private String mAccessToken;

    public UserInfoResult() {
        super();
    }

    /**
     * Reads the data, the flag and the token in the same order writeToParcel writes them; the flag
     * travels as a byte, nonzero meaning true.
     */
    protected UserInfoResult(Parcel in) {
        mData = in.readParcelable(UserInfo.class.getClassLoader());
        createByCode = in.readByte() != 0;
        mAccessToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mData, flags);
        dest.writeByte((byte) (createByCode ? 1 : 0));
        dest.writeString(mAccessToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isCreateByCode() {
        return createByCode;
    }

    public void setCreateByCode(boolean createByCode) {
        this.createByCode = createByCode;
    }

    /**
     * Creates and stores an empty UserInfo on first access when none was set, so later calls
     * return that same instance and callers never receive null.
     */
    @Override
    public UserInfo getData() {
        if(mData == null) {
            mData = new UserInfo();
        }
        return mData;
    }

    public void setAccessToken(final String accessToken) {
        mAccessToken = accessToken;
    }

    public static final Parcelable.Creator<UserInfoResult> CREATOR = new Parcelable.Creator<UserInfoResult>() {
        @Override
        public UserInfoResult createFromParcel(Parcel source) {
            return new UserInfoResult(source);
        }

        @Override
        public UserInfoResult[] newArray(int size) {
            return new UserInfoResult[size];
        }
    };

    /**
     * Delegates to super.clone and casts the result; if that throws CloneNotSupportedException,
     * the stack trace is printed and null is returned.
     */
    @Override
    public UserInfoResult clone(){
        UserInfoResult result = null;
        try {
            result = (UserInfoResult) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return result;
    }
}
