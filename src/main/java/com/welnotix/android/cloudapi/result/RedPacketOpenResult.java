/*
 * Result of opening a red packet, parsed by Gson. "type" decides which raw field holds the reward,
 * and getRealValue and getRealId pick that field so callers need not switch on type themselves.
 * spall and money are BigDecimal, so decimal values from the JSON keep their exact digits.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.math.BigDecimal;

public class RedPacketOpenResult extends BaseResult {
    @SerializedName("day")
    private int day;
    @SerializedName("car_id")
    private int car_id;
    @SerializedName("gift_id")
    private int gift_id;
    @SerializedName("spall")
    private BigDecimal spall;
    @SerializedName("money")
    private BigDecimal money;
    /**
     * Read from the short JSON key "v".
     */
    @SerializedName("v")
    private int value;
    @SerializedName("qty")
    private int giftNum;

    @SerializedName("type")
    private String type;

    public int getGiftNum() {
        return giftNum;
    }

    /**
     * A switch on a String calls type.hashCode(), so type must be non-null. Counted rewards return
     * v, CAR and VIP return the day count, and SPALL and CASH return the decimal text. For
     * example, type "CAR" with day 7 gives "7", and "CASH" with money 1.50 gives "1.50". Any
     * unknown type falls back to v.
     */
    public String getRealValue() {
        switch (type) {
            case "GIFT":
            case "WEEK_STAR":
            case "LEMON_WATER":
            case "EXP":
                return value + "";
            case "CAR":
            case "VIP":
                return day + "";
            case "SPALL":
                return spall.toString();
            case "CASH":
                return money.toString();
            default:
                return value + "";

        }
    }

    /**
     * Only CAR returns car_id; every other type, including VIP and EXP, returns gift_id. type must
     * be non-null here as well.
     */
    public int getRealId() {
        switch (type) {
            case "GIFT":
            case "WEEK_STAR":
            case "LEMON_WATER":
                return gift_id;
            case "CAR":
                return car_id;
            default:
                return gift_id;

        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public BigDecimal getSpall() {
        return spall;
    }

    public void setSpall(BigDecimal spall) {
        this.spall = spall;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getCar_id() {
        return car_id;
    }

    public void setCar_id(int car_id) {
        this.car_id = car_id;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

}
