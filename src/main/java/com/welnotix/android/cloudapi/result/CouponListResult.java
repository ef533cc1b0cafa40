/*
 * Describes one page of coupons. DataListResult holds the Data entries, and this class adds the
 * current page number, total count and total page count. Each Data holds coupon fields keyed by
 * @SerializedName plus four unannotated ones, isReachPayCn, isSelected, lock_time and
 * lock_time_expire, which match only JSON keys with those exact names. needShow walks the list and
 * reports whether any coupon has not yet been shown, so one unseen entry is enough to make it
 * true.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponListResult extends DataListResult<CouponListResult.Data> {


    /**
     * Paging values are stored as sent; nothing here checks that curr_page_no lies within
     * total_page_num or that total_num matches the list size.
     */
    public int getCurr_page_no() {
        return curr_page_no;
    }

    public void setCurr_page_no(int curr_page_no) {
        this.curr_page_no = curr_page_no;
    }

    public int getTotal_num() {
        return total_num;
    }

    public void setTotal_num(int total_num) {
        this.total_num = total_num;
    }

    public int getTotal_page_num() {
        return total_page_num;
    }

    public void setTotal_page_num(int total_page_num) {
        this.total_page_num = total_page_num;
    }

    /**
     * These fields are declared after their accessors; Gson maps them by annotation, so
     * declaration order has no effect.
     */
    @SerializedName("curr_page_no")
    private int curr_page_no;
    @SerializedName("total_num")
    private int total_num;
    @SerializedName("total_page_num")
    private int total_page_num;

    /**
     * Data is an inner class, not static, so each coupon keeps a reference to its enclosing
     * CouponListResult, and serializing a coupon also writes that result.
     */
    public class Data implements Serializable {

        private boolean isReachPayCn;
        private boolean isSelected;

        public boolean isReachPayCn() {
            return isReachPayCn;
        }

        /**
         * lock_time and lock_time_expire are longs read by field name; nothing in this class
         * compares them with the current time.
         */
        private long lock_time;

        public long getLock_time() {
            return lock_time;
        }

        public void setLock_time(long lock_time) {
            this.lock_time = lock_time;
        }

        public long getLock_time_expire() {
            return lock_time_expire;
        }

        public void setLock_time_expire(long lock_time_expire) {
            this.lock_time_expire = lock_time_expire;
        }

        private long lock_time_expire;

        /**
         * The only way to record the payment check in code; this class never computes isReachPayCn
         * from coupon_cny or pay_cny itself.
         */
        public void setReachPayCn(boolean reachPayCn) {
            isReachPayCn = reachPayCn;
        }
        public boolean isSelected() {
            return isSelected;
        }

        public void setIsSelected(boolean selected) {
            isSelected = selected;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_id() {
            return user_id;
        }
        public int getSceneType() {
            return sceneType;
        }

        public void setSceneType(int sceneType) {
            this.sceneType = sceneType;
        }

        @SerializedName("id")
        private String            id;

        @SerializedName("user_id")
        private int            user_id;

        @SerializedName("state")
        private int                state;

        @SerializedName("coupon_name")
        private String        coupon_name;

        @SerializedName("display_name")
        private String        display_name;

        @SerializedName("coupon_cny")
        private int        coupon_cny;


        /**
         * Both amounts are plain ints that this class does not compare; any check against them
         * happens outside, and its outcome can be stored with setReachPayCn.
         */
        @SerializedName("pay_cny")
        private int        pay_cny;
        @SerializedName("scene_type")
        private int        sceneType;

        @SerializedName("expire_time")
        private long        expire_time;

        @SerializedName("valid_time")
        private long        valid_time;

        /**
         * has_expired and expire_soon are flags sent with the coupon; this class does not derive
         * them from expire_time.
         */
        @SerializedName("has_expired")
        private boolean     has_expired;
        @SerializedName("expire_soon")
        private boolean     expire_soon;

        /**
         * needShow reads this flag. False on any entry, including one whose key is missing, makes
         * needShow return true.
         */
        @SerializedName("have_show")
        private boolean     have_show;

        @SerializedName("is_new")
        private boolean     is_new;
        @SerializedName("coupon_type")
        private int coupon_type;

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

        public void setCoupon_cny(int coupon_cny) {
            this.coupon_cny = coupon_cny;
        }

        public int getCoupon_cny() {
            return coupon_cny;
        }

        public void setPay_cny(int pay_cny) {
            this.pay_cny = pay_cny;
        }

        public int getPay_cny() {
            return pay_cny;
        }

        /**
         * Takes an int while the field is a long, so values set from code are limited to the int
         * range, whereas parsed values may use the full long range. setExpire_time below follows
         * the same rule.
         */
        public void setValid_time(int valid_time) {
            this.valid_time = valid_time;
        }

        public long getValid_time() {
            return valid_time;
        }

        public void setExpire_time(int expire_time) {
            this.expire_time = expire_time;
        }

        public long getExpire_time() {
            return expire_time;
        }


        public void setHave_show(boolean have_show) {
            this.have_show = have_show;
        }

        public boolean getHave_show() {
            return have_show;
        }



        public void setState(int state) {
            this.state = state;
        }

        public int getState() {
            return state;
        }

        public void setHas_expired(boolean has_expired) {
            this.has_expired = has_expired;
        }

        public boolean getHas_expired() {
            return has_expired;
        }

        public void setExpire_soon(boolean expire_soon) {
            this.expire_soon = expire_soon;
        }

        public boolean getExpire_soon() {
            return expire_soon;
        }

        public void setIs_new(boolean is_new) {
            this.is_new = is_new;
        }

        public boolean getIs_new() {
            return is_new;
        }
    }

    /**
     * Returns true at the first entry whose have_show is false and stops there. For three coupons
     * with have_show true, false, true, it returns true after checking the second. An empty or
     * null list, or one where every entry was shown, returns false.
     */
    public boolean needShow() {
        // The null check keeps the enhanced for loop from throwing NullPointerException when the
        // page holds no list.
        if (getDataList() != null && !getDataList().isEmpty()) {
            for(CouponListResult.Data data:getDataList()) {
                if(!data.getHave_show()) {
                    return true;
                }
            }
        }
        return false;
    }
}
