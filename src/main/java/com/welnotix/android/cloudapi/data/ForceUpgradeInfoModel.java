/*
 * Read-only result of a forced-upgrade check, filled by Gson from snake_case JSON keys: a switch
 * flag, target version, file size, log text and download address.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * There are no setters, so values come only from deserialization, and absent keys leave false, 0
 * or null.
 */
public class ForceUpgradeInfoModel implements Serializable {
    public boolean isSwitchOn() {
        return switchOn;
    }

    public String getVersion() {
        return version;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getLogMessage() {
        return logMessage;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    @SerializedName("switch_on")
    private boolean switchOn;
    @SerializedName("version")
    private String version;
    @SerializedName("file_size")
    private long fileSize;
    @SerializedName("log_message")
    private String logMessage;
    @SerializedName("download_url")
    private String downloadUrl;



}
