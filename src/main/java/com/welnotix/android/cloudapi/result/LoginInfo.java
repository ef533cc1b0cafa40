package com.welnotix.android.cloudapi.result;

import com.welnotix.android.framework.support.umeng.UmengConfig;
import java.io.Serializable;

/**
 * An account this device has signed in with, kept in the cache for switching accounts and signing in
 * again: the user's info, the refresh token, and (for password sign-in) the name and the RC4-encrypted
 * password.
 */
public class LoginInfo implements Serializable {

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
     * Where the sign-in came from (official account, a third party) and the phone it used.
     */
    public static class UserSource implements Serializable {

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
