/*
 * Serializable record of a guard purchase: star id, months, platform, guard level, type, test
 * flag, amount, payment method. Plain getters and setters hold the values, and getPayDesc turns
 * level and months into a display label.
 */
package com.welnotix.android.hybrid.dsbridge.data;

import java.io.Serializable;

public class PayGuardData implements Serializable {
    private static final long serialVersionUID = 1L;

    private long star_id; // 偶像id
    private int months; // 所购时长
    private String platform;
    private int level; // 1，2，3
    private int type;
    private boolean test; //是否测试，true - 是，false - 否
    private float cny;
    private int payType; // 支付方式

    public long getStar_id() {
        return star_id;
    }
    public int getMonths() {
        return months;
    }
    public String getPlatform() {
        return platform;
    }
    public int getLevel() {
        return level;
    }
    public int getType() {
        return type;
    }
    public boolean isTest() {
        return test;
    }
    public void setType(int type) {
        this.type = type;
    }
    public void setStar_id(long star_id) {
        this.star_id = star_id;
    }
    /**
     * Takes a long and widens it to the float field, so values set here are whole numbers.
     */
    public void setCny(long cny) {
        this.cny = cny;
    }
    public void setMonths(int months) {
        this.months = months;
    }
    public void setPayType(int payType) {
        this.payType = payType;
    }
    public void setPlatform(String platform) {
        this.platform = platform;
    }
    public void setLevel(int level) {
        this.level = level;
    }
    public void setTest(boolean test) {
        this.test = test;
    }
    public float getCny() {
        return cny;
    }
    public int getPayType() {
        return payType;
    }
    /**
     * Levels 1, 2 and 3 each map to a named guard tier followed by the month count, e.g. level 2
     * with months 3 gives "王之守护 3个月"; any other level, including 0, returns an empty string.
     */
    public String getPayDesc() {
        if(level == 1) {
            return "星之守护 " + months + "个月";
        }else if( level == 2) {
            return "王之守护 " + months + "个月";
        }else if( level == 3) {
            return "神之守护 " + months + "个月";
        }
        return "";
    }
}
