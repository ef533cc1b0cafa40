/*
 * Response model for a login session: a sequence id, a mode, an app name, a customer number and an
 * expiry value, each mapped from a snake_case JSON key such as biz_seq or expired_at, with a
 * getter and a setter per field.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class WangshenLoginSessionResult extends BaseResult implements Serializable {
    @SerializedName("biz_seq")
    private String bizSeq;
    @SerializedName("mode")
    private String mode;
    @SerializedName("app_name")
    private String appName;
    @SerializedName("customer_no")
    private String customerNo;
    /**
     * A long whose unit is not stated here; it reads 0 when never set.
     */
    @SerializedName("expired_at")
    private long expiredAt;

    /**
     * A fixed serialVersionUID keeps Java-serialized copies readable while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 4581838886055655485L;

    public String getBizSeq() {
        return bizSeq;
    }

    public void setBizSeq(String bizSeq) {
        this.bizSeq = bizSeq;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getCustomerNo() {
        return customerNo;
    }

    public void setCustomerNo(String customerNo) {
        this.customerNo = customerNo;
    }

    public long getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(long expiredAt) {
        this.expiredAt = expiredAt;
    }
}
