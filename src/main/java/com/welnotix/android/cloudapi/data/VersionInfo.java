package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A full app version that the update page offers: its name, package size, change log and
 * download address, named as VersionInfoModel names them. Whether an update is forced is one flag
 * for the whole process, not a field of the version handed to the page.
 */
public class VersionInfo implements Serializable {

    private static boolean forceUpdated;

    @SerializedName("current")
    private String versionName;

    @SerializedName("file_size")
    private long fileSize;

    @SerializedName("log_message")
    private String updateLog;

    @SerializedName("download_url")
    private String downloadUrl;

    public static boolean isForceUpdated() {
        return forceUpdated;
    }

    public String getVersionName() {
        return versionName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
