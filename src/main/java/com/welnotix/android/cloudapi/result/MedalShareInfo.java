/*
 * Holds one medal's share fields: id, name, icon, the time it was gained, and how it was gained,
 * both as an int code and as a display string.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

public class MedalShareInfo implements Serializable {
    private String gainWayStr;
    private String name;
    private long gainTime;
    private String icon;
    /**
     * gainWay and gainWayStr are stored independently; nothing here keeps the string in step with
     * the code.
     */
    private int gainWay;
    private int id;

    public String getGainWayStr() {
        return gainWayStr;
    }

    public void setGainWayStr(String gainWayStr) {
        this.gainWayStr = gainWayStr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getGainTime() {
        return gainTime;
    }

    public void setGainTime(long gainTime) {
        this.gainTime = gainTime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getGainWay() {
        return gainWay;
    }

    public void setGainWay(int gainWay) {
        this.gainWay = gainWay;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
