/*
 * Holds the outcome of opening a new-user red packet: a packet id, a money amount, and optional
 * Gift and Coupon objects, all mapped from JSON keys by @SerializedName. money is a BigDecimal, so
 * the decimal amount is kept exactly, without binary floating-point rounding.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class NewUserOpenRedPacketResult extends BaseResult {

    @SerializedName("packet_id")
    private String mPacketId;

    /**
     * Has a getter but no setter, so only reflection-based parsing fills it.
     */
    @SerializedName("money")
    private BigDecimal money;

    /**
     * gift and coupon stay null when their keys are absent, and their getters substitute no
     * defaults.
     */
    @SerializedName("gift")
    private Gift gift;

    @SerializedName("coupon")
    private Coupon coupon;


    public String getPacketId() {
        return mPacketId;
    }

    public void setPacketId(String mPacketId) {
        this.mPacketId = mPacketId;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public Gift getGift() {
        return gift;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    /**
     * An inner (non-static) class, so each Gift holds a reference to its enclosing result, and
     * code elsewhere must create one as outer.new Gift(). Coupon below is built the same way.
     */
    public class Gift {

        @SerializedName("id")
        private int id;

        @SerializedName("qty")
        private int qty;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }

        public void setQty(int qty) {
            this.qty = qty;
        }

        public int getQty() {
            return qty;
        }
    }

    public class Coupon {

        @SerializedName("id")
        private int id;

        /**
         * Both amounts are ints with a cny suffix, and no conversion or arithmetic happens here.
         */
        @SerializedName("coupon_cny")
        private int coupon_cny;

        @SerializedName("pay_cny")
        private int pay_cny;

        public void setId(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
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
    }
}
