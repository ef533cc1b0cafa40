/*
 * Holds the token response: access and refresh tokens, expiry, a local update time, a
 * security-check flag, the en_mobile string and a list of accounts. Gson fills it from JSON, and
 * Parcelable lets it pass between Android components. update() stamps the current time, then
 * stores the token and this whole object in UserCache, so it belongs after a successful fetch.
 */
package com.welnotix.android.cloudapi.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.utils.cache.UserCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * AccessToken 接口返回结果
 */
public class AccessTokenResult extends BaseResult implements Serializable, Parcelable {
    private static final long serialVersionUID = -203411420376052990L;

    @SerializedName("access_token")
    private String mToken;

    @SerializedName("refresh_token")
    private String mRefreshTtoken;

    @SerializedName("expires_in")
    private long expiresIn;

    /**
     * Can arrive from JSON, but refreshDateTime overwrites it with the local clock in
     * milliseconds.
     */
    @SerializedName("updateTime")
    private long updateTime;

    /**
     * Stays true when "security_checks" is missing, since the explicit no-arg constructor keeps
     * the initializer.
     */
    @SerializedName("security_checks")
    private boolean securityChecks = true;

    @SerializedName("en_mobile")
    private String enMobile;

    @SerializedName("accounts")
    private List<LoginAccountInfo> accounts;//多账号列表信息

    public boolean isSecurityChecks() {
        return securityChecks;
    }

    public void setSecurityChecks(boolean securityChecks) {
        this.securityChecks = securityChecks;
    }



    public String getEnMobile() {
        return enMobile;
    }

    public void setEnMobile(String enMobile) {
        this.enMobile = enMobile;
    }

    /**
     * Scales the stored value by 1000 on each read, so 7200 comes back as 7200000; the unscaled
     * value is what gets parceled.
     */
    public long getExpiresIn() {
        return expiresIn * 1000;
    }

    public String getAccessToken() {
        return mToken;
    }

    public String getRefreshTtoken() {
        return mRefreshTtoken;
    }

    public AccessTokenResult() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: token, refresh token, expiresIn,
     * updateTime, flag byte, en_mobile, accounts. A new field has to go into both methods at the
     * same position.
     */
    protected AccessTokenResult(Parcel in) {
        mToken = in.readString();
        mRefreshTtoken = in.readString();
        expiresIn = in.readLong();
        updateTime = in.readLong();
        securityChecks = in.readByte() != 0;
        enMobile = in.readString();
        // Builds a new list for readList to fill, so accounts is never null after unparceling.
        accounts = new ArrayList<LoginAccountInfo>();
        in.readList(accounts, LoginAccountInfo.class.getClassLoader());
    }

    /**
     * Refreshes the timestamp first, so the object handed to UserCache already carries the new
     * update time.
     */
    public void update() {
        refreshDateTime();
        UserCache.INSTANCE.setAccessToken(mToken);
        UserCache.INSTANCE.setAccessTokenResult(this);
    }

    public void refreshDateTime() {
        updateTime = System.currentTimeMillis();
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public List<LoginAccountInfo> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<LoginAccountInfo> accounts) {
        this.accounts = accounts;
    }

    public static final Creator<AccessTokenResult> CREATOR = new Creator<AccessTokenResult>() {
        @Override
        public AccessTokenResult createFromParcel(Parcel in) {
            return new AccessTokenResult(in);
        }

        @Override
        public AccessTokenResult[] newArray(int size) {
            return new AccessTokenResult[size];
        }
    };


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mToken);
        dest.writeString(mRefreshTtoken);
        dest.writeLong(expiresIn);
        dest.writeLong(updateTime);
        // Parcel has no boolean write here, so the flag travels as byte 1 or 0 and is read back as
        // nonzero.
        dest.writeByte((byte) (securityChecks ? 1 : 0));
        dest.writeString(enMobile);
        dest.writeList(accounts);
    }


    /**
     * The accounts list is left out of the text.
     */
    @Override
    public String toString() {
        return "AccessTokenResult{" +
                "mToken='" + mToken + '\'' +
                ", mRefreshTtoken='" + mRefreshTtoken + '\'' +
                ", expiresIn=" + expiresIn +
                ", updateTime=" + updateTime +
                ", securityChecks=" + securityChecks +
                ", enMobile='" + enMobile + '\'' +
                '}';
    }
}
