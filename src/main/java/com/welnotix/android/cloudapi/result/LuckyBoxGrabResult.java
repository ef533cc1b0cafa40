/*
 * Holds a lucky-box grab result: cooldown time, remaining count, v, and the gift won as a nested
 * Gift_info with id and name. getGift_info never returns null. When the response has no gift_info,
 * it builds an empty one whose id is 0 and name null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class LuckyBoxGrabResult extends BaseResult {

    @SerializedName("cooldown_time")
    private int cooldown_time;
    public void setCooldown_time(int cooldown_time) {
        this.cooldown_time = cooldown_time;
    }
    public int getCooldown_time() {
        return cooldown_time;
    }

    @SerializedName("remaining")
    private int remaining;
    public int getRemaining() {
        return remaining;
    }
    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }

    @SerializedName("v")
    private int v;
    public void setV(int v) {
        this.v = v;
    }
    public int getV() {
        return v;
    }

    @SerializedName("gift_info")
    private Gift_info gift_info;
    public void setGift_info(Gift_info gift_info) {
        this.gift_info = gift_info;
    }
    public Gift_info getGift_info() {
        // The new empty object is stored, so later calls return that same instance. After
        // setGift_info(null), the next get builds a fresh one.
        if (gift_info == null) {
            gift_info = new Gift_info();
        }
        return gift_info;
    }
    
    /**
     * Inner class holding the gift's int id and String name, bound to the keys id and name.
     */
    public class Gift_info {
        @SerializedName("id")
        private int id;
        public void setId(int id) {
            this.id = id;
        }
        public int getId() {
            return id;
        }

        @SerializedName("name")
        private String name;
        
        public void setName(String value) {
            this.name = value;
        }

        public String getName() {
            return name;
        }
    }
}
