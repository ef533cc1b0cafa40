/*
 * Holds a response that Gson maps into two nested objects: a config object with coin, duration and
 * discount fields, and a state object with an open flag and expiry fields. Snake_case JSON keys
 * are bound to camelCase fields through SerializedName. Both nested classes are Serializable.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ColorNameInfo extends BaseResult {
    @SerializedName("colourful_name_config")
    private ColourfulNameConfigDTO colourfulNameConfig;
    @SerializedName("colourful_name")
    private ColourfulNameDTO colourfulName;

    public ColourfulNameConfigDTO getColourfulNameConfig() {
        return colourfulNameConfig;
    }

    public void setColourfulNameConfig(ColourfulNameConfigDTO colourfulNameConfig) {
        this.colourfulNameConfig = colourfulNameConfig;
    }

    public ColourfulNameDTO getColourfulName() {
        return colourfulName;
    }

    public void setColourfulName(ColourfulNameDTO colourfulName) {
        this.colourfulName = colourfulName;
    }

    public static class ColourfulNameDTO implements Serializable{
        /**
         * This field has no SerializedName, so Gson reads the JSON key open as it is.
         */
        private boolean open;
        /**
         * expireTime is a long and expireDay an int. They come from separate keys, and nothing
         * here derives one from the other.
         */
        @SerializedName("expire_time")
        private long expireTime;
        @SerializedName("expire_day")
        private int expireDay;

        public boolean isOpen() {
            return open;
        }

        public void setOpen(boolean open) {
            this.open = open;
        }

        public long getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(long expireTime) {
            this.expireTime = expireTime;
        }

        public int getExpireDay() {
            return expireDay;
        }

        public void setExpireDay(int expireDay) {
            this.expireDay = expireDay;
        }
    }

    public static class ColourfulNameConfigDTO implements Serializable{
        @SerializedName("show_price_coin")
        private int showPriceCoin;
        /**
         * This field has no SerializedName, so the JSON key must be duration exactly.
         */
        private long duration;
        @SerializedName("discount_desc")
        private String discountDesc;
        @SerializedName("price_coin")
        private long priceCoin;

        public int getShowPriceCoin() {
            return showPriceCoin;
        }

        public void setShowPriceCoin(int showPriceCoin) {
            this.showPriceCoin = showPriceCoin;
        }

        public String getDiscountDesc() {
            return discountDesc;
        }

        public void setDiscountDesc(String discountDesc) {
            this.discountDesc = discountDesc;
        }

        /**
         * priceCoin and duration have getters but no setters, so they get values only when Gson
         * fills the object.
         */
        public long getPriceCoin() {
            return priceCoin;
        }

        public long getDuration() {
            return duration;
        }
    }
}
