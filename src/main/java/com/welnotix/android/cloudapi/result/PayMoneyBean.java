/*
 * Stores a long amount and an extras string, with two constructors and plain accessors.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.utils.UserUtils;

import java.io.Serializable;

public class PayMoneyBean implements Serializable {

    private long payMoney;
    /**
     * Defaults to an empty string, so the one-argument constructor leaves it non-null.
     */
    private String extentions="";/**額外送的內容*/

    public PayMoneyBean(long payMoney) {
        this.payMoney = payMoney;
    }

    public PayMoneyBean(long payMoney, String extentions) {
        this.payMoney = payMoney;
        this.extentions = extentions;
    }

    /**
     * Returns the stored long passed through UserUtils.getGapOfCost as a double. This is not the
     * raw value given to the constructors or to setPayMoney.
     */
    public double getPayMoney() {
       return UserUtils.getGapOfCost(payMoney);
    }

    public void setPayMoney(long payMoney) {
        this.payMoney = payMoney;
    }

    public String getExtentions() {
        return extentions;
    }

    public void setExtentions(String extentions) {
        this.extentions = extentions;
    }
}
