/*
 * Holds tuning numbers that Gson reads from JSON, each with a default kept when its key is
 * missing: two stage fractions, a flash value, a bullet cooldown, a playback multiplier, and how
 * often and how many items are reported. It only stores values and does no checking, so setters
 * and JSON can put in any number.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

public class MonsterBloodFlint {

    /**
     * Defaults here are 0.5, 0.2 and 0.1; nothing in this class keeps them in order or in any
     * range.
     */
    @SerializedName("oneStage")
    private float oneStage = 0.5f;

    @SerializedName("towStage")
    private float towStage = .2f;

    @SerializedName("redBloodFlash")
    private float redBloodFlash = .1f;

    /**
     * Default 100; the class does not enforce any unit or minimum.
     */
    @SerializedName("bullet_cd")
    private long bullet_cd = 100;

    @SerializedName("amplificationFactor")
    private float amplificationFactor = 1.0f;//播放倍率

    /**
     * With the defaults, items are sent every 5000 ms in batches of at most 10.
     */
    @SerializedName("report_time_duration")
    private long report_time_duration = 5000;//5秒上报一次

    @SerializedName("report_max_length")
    private int report_max_length = 10;//一次携带10的个数


    public float getAmplificationFactor() {
        return amplificationFactor;
    }

    public void setAmplificationFactor(float amplificationFactor) {
        this.amplificationFactor = amplificationFactor;
    }

    public long getReport_time_duration() {
        return report_time_duration;
    }

    public void setReport_time_duration(long report_time_duration) {
        this.report_time_duration = report_time_duration;
    }

    public int getReport_max_length() {
        return report_max_length;
    }

    public void setReport_max_length(int report_max_length) {
        this.report_max_length = report_max_length;
    }

    public long getBullet_cd() {
        return bullet_cd;
    }

    public void setBullet_cd(long bullet_cd) {
        this.bullet_cd = bullet_cd;
    }

    public float getOneStage() {
        return oneStage;
    }

    public void setOneStage(float oneStage) {
        this.oneStage = oneStage;
    }

    public float getTowStage() {
        return towStage;
    }

    public void setTowStage(float towStage) {
        this.towStage = towStage;
    }

    public float getRedBloodFlash() {
        return redBloodFlash;
    }

    public void setRedBloodFlash(float redBloodFlash) {
        this.redBloodFlash = redBloodFlash;
    }

}
