package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The "zegoLogUploadInfo" setting: whether stream logs are uploaded, for app versions up to
 * versionCode, which events, and the break rate above which a stall is reported.
 */
public class ZegoLogUploadInfo {

    @SerializedName("enable")
    private boolean enable;

    @SerializedName("versionCode")
    private int versionCode;

    @SerializedName("event")
    private List<String> event = new ArrayList<>();

    @SerializedName("caton")
    private double caton;

    public boolean isEnable() {
        return enable;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public List<String> getEvent() {
        return event;
    }

    public double getCaton() {
        return caton;
    }
}
