/*
 * Carries two alert texts and a time value for task prompts, each with a built-in default that the
 * setters overwrite.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

public class NewUserTaskAlertConfig implements Serializable{

    /**
     * The field initializers supply the defaults. When Gson builds this class through its
     * no-argument constructor, any JSON key that is absent keeps these values.
     */
    private String alert = "已完成任务，快来领礼物吧~";
    private String dailyTaskAlert = "已完成日常任务，快来领星星吧";
    private int time = 20;

    public String getDailyTaskAlert() {
        return dailyTaskAlert;
    }

    public void setDailyTaskAlert(String dailyTaskAlert) {
        this.dailyTaskAlert = dailyTaskAlert;
    }

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
