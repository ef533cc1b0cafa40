/*
 * Holds one signed-in account and lets it travel two ways: Java serialization for keeping it, and
 * a Parcel for handing it between Android components. The Parcel constructor reads the fields in
 * exactly the order writeToParcel writes them (user info, refresh token, user name, encrypted
 * password, source), and CREATOR routes every unparceling through that constructor. The nested
 * UserSource goes into the parcel as a Serializable, not as a Parcelable.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.welnotix.android.framework.support.umeng.UmengConfig;
import java.io.Serializable;

/**
 * An account this device has signed in with, kept in the cache for switching accounts and signing in
 * again: the user's info, the refresh token, and (for password sign-in) the name and the RC4-encrypted
 * password.
 */
public class LoginInfo implements Serializable, Parcelable {

    /**
     * Java serialization checks this id when reading a stored LoginInfo back; changing it makes
     * copies written before the change fail to load.
     */
    private static final long serialVersionUID = 1L;

    private UserInfoResult userInfoResult;
    private String refreshToken;
    private String userName;
    private String encreptPassword;
    private UserSource userSource;

    public UserInfoResult getUserInfoResult() {
        return userInfoResult;
    }

    public void setUserInfoResult(UserInfoResult userInfoResult) {
        this.userInfoResult = userInfoResult;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEncreptPassword() {
        return encreptPassword;
    }

    public void setEncryptPassword(String encreptPassword) {
        this.encreptPassword = encreptPassword;
    }

    public UserSource getUserSource() {
        return userSource;
    }

    public void setUserSource(UserSource userSource) {
        this.userSource = userSource;
    }

    public LoginInfo() {
    }

    public LoginInfo(UserInfoResult userInfoResult) {
        this.userInfoResult = userInfoResult;
    }

    /**
     * Reads field by field in the same order writeToParcel wrote; adding, removing or reordering a
     * field on one side only shifts every later read onto the wrong bytes.
     */
    protected LoginInfo(Parcel in) {
        userInfoResult = in.readParcelable(UserInfoResult.class.getClassLoader());
        refreshToken = in.readString();
        userName = in.readString();
        encreptPassword = in.readString();
        // The cast holds because writeToParcel put userSource in with writeSerializable; a null
        // written there reads back as null.
        userSource = (UserSource) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userInfoResult, flags);
        dest.writeString(refreshToken);
        dest.writeString(userName);
        dest.writeString(encreptPassword);
        dest.writeSerializable(userSource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by name when unparceling a LoginInfo; newArray only sizes an empty
     * array.
     */
    public static final Creator<LoginInfo> CREATOR = new Creator<LoginInfo>() {
        @Override
        public LoginInfo createFromParcel(Parcel in) {
            return new LoginInfo(in);
        }

        @Override
        public LoginInfo[] newArray(int size) {
            return new LoginInfo[size];
        }
    };

    /**
     * Where the sign-in came from (official account, a third party) and the phone it used.
     */
    public static class UserSource implements Serializable {

        /**
         * Serialized together with its parent, in Java serialization and inside the parcel, so
         * userType's type must be serializable too.
         */
        private static final long serialVersionUID = 1L;

        private UmengConfig.UserSource userType;
        private String phoneNum;

        public UmengConfig.UserSource getUserType() {
            return userType;
        }

        public void setUserType(UmengConfig.UserSource userType) {
            this.userType = userType;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

    }

}
