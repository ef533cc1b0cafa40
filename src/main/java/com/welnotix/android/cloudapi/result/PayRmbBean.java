/*
 * Holds a double amount, cny, and an extras string. Both are set by the only constructor and can
 * be replaced by setters.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

public class PayRmbBean implements Serializable {

    private double cny;
    /**
     * Has no default, so it is null if the constructor receives null.
     */
    private String extentions;/**額外送的內容*/

    public PayRmbBean(double cny, String extentions) {
        this.cny = cny;
        this.extentions = extentions;
    }

    public double getCny() {
        return cny;
    }

    public void setCny(double cny) {
        this.cny = cny;
    }

    public String getExtentions() {
        return extentions;
    }

    public void setExtentions(String extentions) {
        this.extentions = extentions;
    }
}
