/*
 * Holds red-packet details: a day count, two BigDecimal amounts, a type string, a gift id and a
 * generic number read from the key "v" into value. getRealValue chooses which of these fields to
 * show as text for the packet's type, and getRealId gives the id to use with it.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

/**
 * @Description 获取红包详情的返回id
 */
public class StarPacketResult extends BaseResult {

    @SerializedName("day")
    private int day;

    @SerializedName("money")
    private BigDecimal money;

    @SerializedName("spall")
    private BigDecimal spall;

    /**
     * 红包类型
     * <p/>
     * CASH("CASH"), SPALL("SPALL"), CAR("CAR"), VIP("VIP");
     */
    @SerializedName("type")
    private String type;

    /**
     * gift_id 根据type类型
     */

    @SerializedName("gift_id")
    private int gift_id;

    /**
     * v 对应type
     */
    @SerializedName("v")
    private int value;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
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

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setGift_id(int gift_id) {
        this.gift_id = gift_id;
    }

    public int getGift_id() {
        return gift_id;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Picks the field that carries the amount for this type: SPALL and CASH read the BigDecimals
     * and give "" if null, CAR and VIP give the day count, and all other types give value; type
     * "VIP" with day 30 gives "30". type must be set first, because a switch on a null String
     * throws NullPointerException.
     */
    public String getRealValue(){
        switch (type){
            case "SPALL":
                return spall != null ? spall.toString() : "";
            case "CASH":
                return money != null ? money.toString() : "";
            case "EXP":
            case "WEEK_STAR":
            case "GIFT":
                return value + "";
            case "CAR":
            case "VIP":
                return day + "";
            default:
                return value + "";
        }
    }

    /**
     * Every branch returns gift_id, so the result does not depend on type, but as in getRealValue
     * the switch still needs a non-null type.
     */
    public int getRealId(){
        switch (type){
            case "EXP":
            case "WEEK_STAR":
            case "GIFT":
                return gift_id;
            case "CAR":
            case "VIP":
            default :
                return gift_id;
        }
    }
}
