/*
 * Holds the signed pay parameters for one order, keyed as the WeChat pay request names them. There
 * are no setters, so every value comes only from parsing and is handed on as read.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

/**
 * The WeChat pay request the pay host signed for an order, handed to the WeChat app as is.
 */
public class WePayAppResult extends BaseResult {

    @SerializedName("appid")
    private String appid;

    @SerializedName("partnerid")
    private String partnerId;

    @SerializedName("prepayid")
    private String prepayId;

    @SerializedName("noncestr")
    private String noncestr;

    /**
     * timestamp arrives as a string and is kept as one. No parsing or reformatting happens here.
     */
    @SerializedName("timestamp")
    private String timeStamp;

    /**
     * The JSON key is package, a Java keyword, so the field is packageValue and its getter is
     * getPackage.
     */
    @SerializedName("package")
    private String packageValue;

    @SerializedName("sign")
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getPackage() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
