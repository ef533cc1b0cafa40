/*
 * Plain result bean extending BaseResult, with a coupon amount, a usable amount, a name and two
 * day fields held as strings, each with a getter and setter. No field carries @SerializedName, so
 * if Gson fills it, the JSON keys must match the Java field names such as canUseValue and overDay.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class CouponResult extends BaseResult{

	private int value;
    private int canUseValue;
    private String couponName;
    private String overDay;
    private String leftDay;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getCanUseValue() {
        return canUseValue;
    }

    public void setCanUseValue(int canUseValue) {
        this.canUseValue = canUseValue;
    }

    public String getCouponName() {
        return couponName;
    }

    public void setCouponName(String couponName) {
        this.couponName = couponName;
    }

    public String getOverDay() {
        return overDay;
    }

    public void setOverDay(String overDay) {
        this.overDay = overDay;
    }

    public String getLeftDay() {
        return leftDay;
    }

    public void setLeftDay(String leftDay) {
        this.leftDay = leftDay;
    }
}
