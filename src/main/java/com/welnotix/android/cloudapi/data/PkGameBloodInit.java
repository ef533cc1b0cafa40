/*
 * Holds three integer thresholds read from JSON keys that match the field names. When a key is
 * absent, the field keeps its initializer (10000, 40000 and 50000 respectively), since the class
 * is created through its implicit no-argument constructor.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PkGameBloodInit implements Serializable {
    @SerializedName("firstblood")
    private int firstblood = 10000;
    @SerializedName("secondblood")
    private int secondblood = 40000;
    @SerializedName("thirdblood")
    private int thirdblood = 50000;

    public int getFirstblood() {
        return firstblood;
    }

    public void setFirstblood(int firstblood) {
        this.firstblood = firstblood;
    }

    public int getSecondblood() {
        return secondblood;
    }

    public void setSecondblood(int secondblood) {
        this.secondblood = secondblood;
    }

    public int getThirdblood() {
        return thirdblood;
    }

    public void setThirdblood(int thirdblood) {
        this.thirdblood = thirdblood;
    }
}
