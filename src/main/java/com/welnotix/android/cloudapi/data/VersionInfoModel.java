/*
 * Describes an offered app version: the version name under "current", file size, download URL and
 * a nested force-upgrade record. Only the download URL has a setter, so it is the one value that
 * can be replaced after parsing.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionInfoModel implements Serializable {

    @SerializedName("current")
    private String versionName;

    @SerializedName("file_size")
    private long fileSize;

    @SerializedName("download_url")
    private String downloadUrl;

    @SerializedName("force_upgrade")
    private ForceUpgradeInfoModel forceUpgradeInfo;


    public String getVersionName() {
        return versionName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }


    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public ForceUpgradeInfoModel getForceUpgradeInfo() {
        return forceUpgradeInfo;
    }
}
