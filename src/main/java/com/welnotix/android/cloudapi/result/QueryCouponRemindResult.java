/*
 * A list result of coupon reminder records. needShow scans the list and reports whether any record
 * has not yet been shown. Each Data record maps snake_case JSON keys to fields of the same name,
 * with plain getters and setters.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QueryCouponRemindResult extends DataListResult<QueryCouponRemindResult.Data>{
    /**
     * Returns true at the first entry whose have_show is false, and false otherwise. A null or
     * empty list also gives false. For example, flags [true, false] return true on the second
     * entry, and [true, true] return false.
     */
    public boolean needShow(){
        // The null test lets this method run on a result whose list is absent.
        if(this.getDataList()!=null && !this.getDataList().isEmpty()){
            for(Data data: this.getDataList()){
                if(!data.isHave_show()){
                    return true;
                }
            }
        }
        return false;
    }
    public class Data implements Serializable {

        @SerializedName("id")
        private String id;

        @SerializedName("user_id")
        private int user_id;

        @SerializedName("coupon_type")
        private int coupon_type;

        @SerializedName("coupon_name")
        private String coupon_name;

        @SerializedName("display_name")
        private String display_name;
        /**
         * coupon_cny and pay_cny are ints that hold the amounts as the server sends them, with no
         * conversion here.
         */
        @SerializedName("coupon_cny")
        private int coupon_cny;

        @SerializedName("pay_cny")
        private int pay_cny;

        /**
         * valid_time and expire_time are longs, and their unit is not interpreted in this class.
         */
        @SerializedName("valid_time")
        private long valid_time;

        @SerializedName("expire_time")
        private long expire_time;

        /**
         * setHaveShow changes only this object, and needShow reads the new value on its next call.
         */
        @SerializedName("have_show")
        private boolean have_show;

        public boolean isHave_show() {
            return have_show;
        }

        public void setHave_show(boolean have_show) {
            this.have_show = have_show;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return this.id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_id() {
            return this.user_id;
        }

        public void setCoupon_type(int coupon_type) {
            this.coupon_type = coupon_type;
        }

        public int getCoupon_type() {
            return this.coupon_type;
        }

        public void setCoupon_name(String coupon_name) {
            this.coupon_name = coupon_name;
        }

        public String getCoupon_name() {
            return this.coupon_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public String getDisplay_name() {
            return this.display_name;
        }

        public void setCoupon_cny(int coupon_cny) {
            this.coupon_cny = coupon_cny;
        }

        public int getCoupon_cny() {
            return this.coupon_cny;
        }

        public void setPay_cny(int pay_cny) {
            this.pay_cny = pay_cny;
        }

        public int getPay_cny() {
            return this.pay_cny;
        }

        public void setValid_time(int valid_time) {
            this.valid_time = valid_time;
        }

        public long getValid_time() {
            return this.valid_time;
        }

        public void setExpire_time(int expire_time) {
            this.expire_time = expire_time;
        }

        public long getExpire_time() {
            return this.expire_time;
        }

    }
}
