/*
 * Serializable record of one guard purchase with plain getters and setters. getPayDesc turns the
 * level and week count into a display label, and the amount is stored as a float although its
 * setter takes a long.
 */
package com.welnotix.android.hybrid.data;

import java.io.Serializable;

public class PayGuardData implements Serializable {
    /**
     * A fixed version id keeps earlier serialized instances readable as long as the field set
     * stays compatible.
     */
    private static final long serialVersionUID = 1L;
    // 付款的平台
    private String platform;
    // 付款了多少个月
    private int months;
    // 付款类型
    private int payType;
    // 付款对象的id
    private long star_id;
    // 守护等级
    private int level;
    // 付了多少钱（人民币）
    private float cny;

    private int type;
    // 是否测试
    private boolean test;

    private int weeks;

    /**
     * Levels 1 to 3 map to three tier names followed by the week count; e.g. level 2 with weeks 4
     * gives "王之守护 4周". Any other level, including the default 0, gives an empty string.
     */
    public String getPayDesc() {
        if (level == 1) {
            return "星之守护 " + weeks + "周";
        }
        if (level == 2) {
            return "王之守护 " + weeks + "周";
        }
        if (level == 3) {
            return "神之守护 " + weeks + "周";
        }
        return "";
    }


    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public int getMonths() {
        return months;
    }

    public void setMonths(int months) {
        this.months = months;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getStar_id() {
        return star_id;
    }

    public void setStar_id(long star_id) {
        this.star_id = star_id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getCny() {
        return cny;
    }

    public void setCny(long cny) {
        this.cny = cny;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }
}
