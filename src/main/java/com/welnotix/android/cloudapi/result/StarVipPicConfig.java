/*
 * Supplies four image addresses for card purchase prompts: two for plain cards and two for month
 * cards, each split between a main screen and a personal info screen. Every field starts with a
 * built-in address, so the object is usable before any server value arrives.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

public class StarVipPicConfig implements Serializable {
    private String main_card_price_pic = "http://static.example/img/sv_xz_card_buy.png";
    private String myinfo_card_price_pic = "http://static.example/img/sv_xz_card_info_buy.png";
    private String main_month_card_price_pic = "http://static.example/app/monthCard/sv_xz_card_buy.png";
    private String myinfo_month_card_price_pic = "http://static.example/app/monthCard/sv_xz_card_info_buy.png";

    public String getMain_month_card_price_pic() {
        return main_month_card_price_pic;
    }

    public void setMain_month_card_price_pic(String main_month_card_price_pic) {
        this.main_month_card_price_pic = main_month_card_price_pic;
    }

    public String getMyinfo_month_card_price_pic() {
        return myinfo_month_card_price_pic;
    }

    public void setMyinfo_month_card_price_pic(String myinfo_month_card_price_pic) {
        this.myinfo_month_card_price_pic = myinfo_month_card_price_pic;
    }

    public String getMain_card_price_pic() {
        return main_card_price_pic;
    }

    public void setMain_card_price_pic(String main_card_price_pic) {
        this.main_card_price_pic = main_card_price_pic;
    }

    public String getMyinfo_card_price_pic() {
        return myinfo_card_price_pic;
    }

    public void setMyinfo_card_price_pic(String myinfo_card_price_pic) {
        this.myinfo_card_price_pic = myinfo_card_price_pic;
    }
}
