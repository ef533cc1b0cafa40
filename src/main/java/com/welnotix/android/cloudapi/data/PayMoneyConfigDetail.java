/*
 * One selectable recharge amount with optional label text. Amounts are stored as double although
 * both constructors take long; whole values up to 2^53 convert exactly.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

/**
 * 根据运营渠道确定不同的充值金额
 */

public class PayMoneyConfigDetail implements Serializable {
    private double money;
    private String support_text;

    /**
     * Leaves support_text null, unlike passing an empty string to the two-argument form.
     */
    public PayMoneyConfigDetail(long money) {
        this.money = money;
    }

    public PayMoneyConfigDetail(long money, String support_text) {
        this.money = money;
        this.support_text = support_text;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getSupport_text() {
        return support_text;
    }

    public void setSupport_text(String support_text) {
        this.support_text = support_text;
    }
}
