/*
 * Carries a festival's popup settings: an award dialog address with start and end times, a
 * separate pay award dialog address, and a lucky wheel address with its own start and end times.
 * It implements Serializable so the whole object can be passed as one value. Each getter and
 * setter only stores or returns its field.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class FestivalTimeStampFlint implements Serializable {
    /**
     * award_dialog_url : 弹窗地址
     * award_dialog_start : 弹窗开启时间
     * award_dialog_end : 弹窗结束时间
     * pay_award_dialog_url : 周星榜奖励
     * lucky_wheel_start  幸运转盘开始时间
     * lucky_wheel_end   幸运转盘结束时间
     * lucky_wheel_url 幸运转盘地址
     */

    private String award_dialog_url = "";
    /**
     * The three address fields start as empty strings, so their getters return "" rather than null
     * until a setter stores another value.
     */
    private long award_dialog_start;
    private long award_dialog_end;
    private String pay_award_dialog_url = "";
    /**
     * The lucky wheel times form a window apart from the award dialog one. Both default to 0, and
     * nothing here checks that a start comes before its end.
     */
    private long lucky_wheel_start;
    private long lucky_wheel_end;
    private String lucky_wheel_url = "";

    public String getAward_dialog_url() {
        return award_dialog_url;
    }

    public void setAward_dialog_url(String award_dialog_url) {
        this.award_dialog_url = award_dialog_url;
    }

    public long getAward_dialog_start() {
        return award_dialog_start;
    }

    public void setAward_dialog_start(long award_dialog_start) {
        this.award_dialog_start = award_dialog_start;
    }

    public long getAward_dialog_end() {
        return award_dialog_end;
    }

    public void setAward_dialog_end(long award_dialog_end) {
        this.award_dialog_end = award_dialog_end;
    }

    public String getPay_award_dialog_url() {
        return pay_award_dialog_url;
    }

    public void setPay_award_dialog_url(String pay_award_dialog_url) {
        this.pay_award_dialog_url = pay_award_dialog_url;
    }

    public long getLucky_wheel_start() {
        return lucky_wheel_start;
    }

    public void setLucky_wheel_start(long lucky_wheel_start) {
        this.lucky_wheel_start = lucky_wheel_start;
    }

    public long getLucky_wheel_end() {
        return lucky_wheel_end;
    }

    public void setLucky_wheel_end(long lucky_wheel_end) {
        this.lucky_wheel_end = lucky_wheel_end;
    }

    public String getLucky_wheel_url() {
        return lucky_wheel_url;
    }

    public void setLucky_wheel_url(String lucky_wheel_url) {
        this.lucky_wheel_url = lucky_wheel_url;
    }
}
