/*
 * Serializable bean holding one integer and two image URL strings, each starting from a default
 * that stays in effect until its setter replaces it.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

public class GiftbagAlertConfig implements Serializable {
    private int daily = 100;
    private String payBtnImage = "https://img.cdn.example/img/2x.png";
    private String bgImage = "https://img.cdn.example/img/lw2x.png";

    public int getDaily() {
        return daily;
    }

    public void setDaily(int daily) {
        this.daily = daily;
    }

    public String getPayBtnImage() {
        return payBtnImage;
    }

    public void setPayBtnImage(String payBtnImage) {
        // No null check here, so passing null replaces the default and the getter then returns
        // null.
        this.payBtnImage = payBtnImage;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }
}
