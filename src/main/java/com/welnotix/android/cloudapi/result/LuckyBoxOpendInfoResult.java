/*
 * Holds opened lucky-box info: a box id string, cooldown time and remaining count, each bound to
 * the key of the same name. It shares cooldown_time and remaining with LuckyBoxGrabResult but has
 * no gift.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class LuckyBoxOpendInfoResult extends BaseResult {
    @SerializedName("box_id")
    private String box_id;
    public void setBox_id(String box_id) {
        this.box_id = box_id;
    }
    public String getBox_id() {
        return box_id;
    }
    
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
    public void setRemaining(int remaining) {
        this.remaining = remaining;
    }
        public int getRemaining() {
        return remaining;
    }
}
