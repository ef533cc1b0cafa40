/*
 * Holds one coupon record parsed from a JSON response, with each field bound to its snake_case key
 * through Gson's SerializedName and exposed through plain getters and setters. Nothing here is
 * computed or checked. The amounts, the two time values, the state code and the have_show flag are
 * kept exactly as parsed, and keys absent from the JSON leave their field at the Java default of
 * 0, false or null. The setters make the object mutable, so any caller holding it can change
 * values after parsing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class QueryCouponResult extends BaseResult {

    @SerializedName("user_id")
    private int user_id;

    /**
     * id is a String while user_id is numeric, so the two identifiers come from separate keys and
     * are not interchangeable.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("coupon_type")
    private int coupon_type;

    @SerializedName("coupon_name")
    private String coupon_name;

    @SerializedName("display_name")
    private String display_name;

    @SerializedName("coupon_cny")
    private int coupon_cny;

    @SerializedName("pay_cny")
    private int pay_cny;

    /**
     * valid_time and expire_time are stored as raw long values with no unit conversion. Any
     * comparison against a clock must use whatever unit the server sends.
     */
    @SerializedName("valid_time")
    private long valid_time;

    @SerializedName("expire_time")
    private long expire_time;

    @SerializedName("state")
    private int state;

    @SerializedName("have_show")
    private boolean have_show;

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isHave_show() {
        return have_show;
    }

    public void setHave_show(boolean have_show) {
        this.have_show = have_show;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Widens the stored int to long. setUser_id still takes an int, so the value can never exceed
     * the int range.
     */
    public long getUser_id() {
        return user_id;
    }

    public void setCoupon_type(int coupon_type) {
        this.coupon_type = coupon_type;
    }

    public int getCoupon_type() {
        return coupon_type;
    }

    public void setCoupon_name(String coupon_name) {
        this.coupon_name = coupon_name;
    }

    public String getCoupon_name() {
        return coupon_name;
    }

    public void setDisplay_name(String display_name) {
        this.display_name = display_name;
    }

    public String getDisplay_name() {
        return display_name;
    }

    public void setCoupon_cny(int cny) {
        this.coupon_cny = cny;
    }

    public int getCoupon_cny() {
        return this.coupon_cny;
    }

    public void setPay_cny(int cny) {
        this.pay_cny = cny;
    }

    public int getPay_cny() {
        return this.pay_cny;
    }

    public void setValid_time(long valid_time) {
        this.valid_time = valid_time;
    }

    public long getValid_time() {
        return this.valid_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public long getExpire_time() {
        return this.expire_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
